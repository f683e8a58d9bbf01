/*
 * Stand-in for the report cache's key, which is not rebuilt: the report id of the call and the user.
 */
package com.inet.report.cache;

/**
 * Identifies a cached engine.
 *
 * @param reportId the relevant parameters of the report call
 * @param user the user of the request, or null
 */
public record ReportCacheKey( String reportId, String user ) {
}
