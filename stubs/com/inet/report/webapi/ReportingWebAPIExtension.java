/*
 * Stand-in for the reporting extension of the web API; the web API is not rebuilt.
 */
package com.inet.report.webapi;

import com.inet.plugin.webapi.api.WebAPIExtension;

/**
 * The reporting part of the web API.
 */
public class ReportingWebAPIExtension implements WebAPIExtension {
}
