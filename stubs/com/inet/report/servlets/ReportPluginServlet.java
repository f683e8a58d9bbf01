/*
 * Stand-in for the reporting server's report servlet, which renders reports; the engine and viewers are not
 * rebuilt, so it answers every request with the servlet default (405).
 */
package com.inet.report.servlets;

import com.inet.http.PluginServlet;

import jakarta.servlet.http.HttpServlet;

/**
 * The report servlet, which renders reports.
 */
public class ReportPluginServlet extends HttpServlet implements PluginServlet {

    @Override
    public String getPathSpec() {
        return "/report";
    }
}
