package com.inet.report.exportwebui.data;

import java.util.List;

/**
 * The export formats of a report and whether it may be printed.
 */
public class ExportResponseData
{

    private final boolean                       toPrinterEnabled;

    private final List<ExportFormatDescription> formats;

    /**
     * Creates the data.
     *
     * @param toPrinterEnabled true if the report may be printed
     * @param formats the export formats
     */
    public ExportResponseData( boolean toPrinterEnabled, List<ExportFormatDescription> formats )
    {
        this.toPrinterEnabled = toPrinterEnabled;
        this.formats = formats;
    }
}
