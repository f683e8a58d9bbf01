/*
 * Stand-in for the platform's remote-GUI service method: a named job that the host calls with the HTTP request,
 * the response and the data the client sent.
 */
package com.inet.remote.gui.angular;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * A job the client can call by name.
 *
 * @param <T> the type of the data the client sends
 * @param <R> the type of the answer
 */
public abstract class ServiceMethod<T, R> {

    /**
     * @return the name the client calls the method by
     */
    public abstract String getMethodName();

    /**
     * @return the kind of the method as the host knows it
     */
    public abstract short getMethodType();

    /**
     * Runs the method.
     *
     * @param request the request, may be null
     * @param response the response, may be null
     * @param data the data the client sent
     * @return the answer for the client
     * @throws IOException if writing fails
     */
    public abstract Object invoke( HttpServletRequest request, HttpServletResponse response, Object data ) throws IOException;
}
