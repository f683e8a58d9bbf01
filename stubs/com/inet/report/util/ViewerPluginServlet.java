/*
 * Stand-in for the reporting server's viewer servlet, which serves the report viewers; the engine and viewers are not
 * rebuilt, so it answers every request with the servlet default (405).
 */
package com.inet.report.util;

import com.inet.http.PluginServlet;

import jakarta.servlet.http.HttpServlet;

/**
 * The viewer servlet, which serves the report viewers.
 */
public class ViewerPluginServlet extends HttpServlet implements PluginServlet {

    @Override
    public String getPathSpec() {
        return "/viewer";
    }
}
