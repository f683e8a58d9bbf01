/*
 * Stand-in for the plugin server's interface of a servlet that a plugin registers; the host serves
 * it under its path.
 */
package com.inet.http;

import jakarta.servlet.Servlet;

/**
 * A servlet of a plugin.
 */
public interface PluginServlet extends Servlet {

    /**
     * @return the path the servlet is served under, for example "/jsonrpc"
     */
    String getPathSpec();
}
