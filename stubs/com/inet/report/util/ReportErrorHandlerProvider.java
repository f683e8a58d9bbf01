/*
 * Stand-in for the reporting server's error page provider; error pages are not rebuilt.
 */
package com.inet.report.util;

import com.inet.http.error.ServletErrorHandlerProvider;

/**
 * Provides the error pages of the reporting server.
 */
public class ReportErrorHandlerProvider implements ServletErrorHandlerProvider {
}
