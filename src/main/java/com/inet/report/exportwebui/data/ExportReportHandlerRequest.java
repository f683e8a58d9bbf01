package com.inet.report.exportwebui.data;

import com.inet.report.exportwebui.api.data.ExportReportRequest;

import java.util.Properties;

/**
 * An export request whose report data are the report properties.
 */
public class ExportReportHandlerRequest extends ExportReportRequest<Properties>
{
}
