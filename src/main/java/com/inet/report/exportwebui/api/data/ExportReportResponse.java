package com.inet.report.exportwebui.api.data;

import com.inet.annotations.InternalApi;

import java.util.Properties;

/**
 * The answer to an export request: the report, the format of the engine and the properties of the export.
 */
@InternalApi
public class ExportReportResponse
{

    private final String     report;

    private final String     format;

    private final Properties props;

    private ExportReportResponse( String report, String format, Properties props )
    {
        this.report = report;
        this.format = format;
        this.props = props;
    }

    /**
     * Creates the answer.
     *
     * @param report the report file
     * @param format the export format of the engine
     * @param props the properties of the export
     * @return the answer
     */
    public static ExportReportResponse create( String report, String format, Properties props )
    {
        return new ExportReportResponse( report, format, props );
    }
}
