package com.inet.report.exportwebui.api.data;

import com.inet.annotations.InternalApi;

import java.util.Map;

/**
 * The data of an export request as the client sends it: the format, its settings and the report.
 *
 * @param <T> the type of the report data
 */
@InternalApi
public class ExportReportRequest<T>
{

    private String              format;

    private Map<String, Object> values;

    private T                   reportData;

    /**
     * @return the export format the client selected
     */
    public String getFormat()
    {
        return format;
    }

    /**
     * @return the export settings in the ui model, or null
     */
    public Map<String, Object> getValues()
    {
        return values;
    }

    /**
     * @return the data that names the report
     */
    public T getReportData()
    {
        return reportData;
    }
}
