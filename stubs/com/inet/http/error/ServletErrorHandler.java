/*
 * Stand-in for the plugin server's error page writer.
 */
package com.inet.http.error;

import com.inet.permissions.AccessDeniedException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Sends error pages.
 */
public class ServletErrorHandler {

    /**
     * Sends an error page for a throwable: 403 for a missing permission, else 500.
     *
     * @param req the request
     * @param res the response
     * @param th the error
     * @throws IOException if sending fails
     */
    public static void sendErrorPage( HttpServletRequest req, HttpServletResponse res, Throwable th ) throws IOException {
        int status = th instanceof AccessDeniedException ? HttpServletResponse.SC_FORBIDDEN : HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        res.sendError( status, th.getMessage() );
    }
}
