/*
 * Handles a service request that prepares a report for export. It turns the requested format and
 * UI settings into engine properties and makes sure a loaded engine for those properties is in the
 * report cache. It then answers with the report name, the engine format and the properties. Report
 * errors reach the client as ClientMessageException.
 */
package com.inet.report.exportwebui;

import com.inet.http.ClientMessageException;
import com.inet.report.RDC;
import com.inet.report.ReportException;
import com.inet.report.ReportKeyFactory;
import com.inet.report.cache.Cache;
import com.inet.report.cache.ReportCacheKey;
import com.inet.report.exportwebui.api.ExportReportHandlerBase;
import com.inet.report.exportwebui.api.data.ExportReportResponse;
import com.inet.report.exportwebui.data.ExportReportHandlerRequest;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.annotation.Nonnull;

/**
 * Servlet handler to trigger the async export and send progress.
 *
 */
public class ReportExportHandler extends ExportReportHandlerBase<ExportReportHandlerRequest>
{

    public ExportReportResponse exportReport( @Nonnull HttpServletRequest request, @Nonnull HttpServletResponse response, ExportReportHandlerRequest data )
        throws IOException
    {
        // A null request body gets a client error here rather than a NullPointerException further
        // down.
        if( data == null )
        {
            throw new ClientMessageException( "Only async formats are currently supported by the export handler." );
        }
        @Nonnull
        String exportFormat = data.getFormat();
        Map<String, Object> values = data.getValues();
        Properties props = data.getReportData();
        try
        {
            ReportKeyFactory.decodeProps( props );
            // This runs before the cache key is made, so the key is built from props that already
            // hold the settings, export_fmt, locale and timezone.
            exportFormat = convertProperties( exportFormat, values, props );
            Cache cache = Cache.getCache();
            Objects.requireNonNull( cache );
            ReportCacheKey key = cache.createKey( props, Cache.getPropertiesChecker(), request );
            // An engine is loaded only on a cache miss; a hit just extends the timeout of the
            // existing entry.
            if( !cache.exists( key ) )
            {
                cache.addEngine( RDC.loadEngine( props ), key );
            }
            else
            {
                cache.resetCacheTimeout( key );
            }
            // Throws NullPointerException if props has no report entry.
            return ExportReportResponse.create( Objects.requireNonNull( props.getProperty( "report" ) ), exportFormat, props );
        }
        catch( ReportException e )
        {
            throw new ClientMessageException( e.getMessage() );
        }
    }

    @Override
    public String getMethodName()
    {
        return "reportexportaction";
    }

    @Override
    public Object invoke( @Nonnull HttpServletRequest request, @Nonnull HttpServletResponse response, Object data ) throws IOException
    {
        // The cast throws ClassCastException if data is not an ExportReportHandlerRequest.
        return exportReport( request, response, (ExportReportHandlerRequest)data );
    }

}
