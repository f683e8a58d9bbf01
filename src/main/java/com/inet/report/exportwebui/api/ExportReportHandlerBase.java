package com.inet.report.exportwebui.api;

import com.inet.annotations.InternalApi;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.error.ErrorCode;
import com.inet.http.servlet.ClientLocale;
import com.inet.http.servlet.ClientTimezone;
import com.inet.http.utils.MimeTypes;
import com.inet.lib.ui.UIBuilder;
import com.inet.remote.gui.angular.ServiceMethod;
import com.inet.report.Engine;
import com.inet.report.ReportException;
import com.inet.report.exportwebui.api.data.ExportReportRequest;
import com.inet.report.exportwebui.api.data.ExportReportResponse;
import com.inet.report.exportwebui.data.ExportFormatDescription;
import com.inet.report.exportwebui.data.ExportResponseData;
import com.inet.report.renderer.api.RendererFactory;
import com.inet.report.renderer.api.RendererFactoryManager;
import com.inet.report.renderer.api.RendererFormatCategory;
import com.inet.report.util.EngineUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Servlet handler to trigger the async export and send progress.
 */
@InternalApi
public abstract class ExportReportHandlerBase<T extends ExportReportRequest<?>> extends ServiceMethod<T, ExportReportResponse>
{

    @Override
    public short getMethodType()
    {
        return 1;
    }

    /**
     * Convert export format and settings to the properties for the engine. This method also validates the settings for
     * the format.
     *
     * @param exportFormat the export format
     * @param values The settings in the ui model
     * @param props the properties to fill with the converted settings
     * @return the export format used by the engine.
     */
    public @Nonnull String convertProperties( @Nonnull String exportFormat, @Nullable Map<String, Object> values, @Nonnull Properties props )
    {
        RendererFactory factory = RendererFactoryManager.getInstance().getDocumentRenderer( exportFormat );
        if( values != null )
        {
            // Convert settings
            UIBuilder builder = factory.getExportSettings( exportFormat, null );
            if( builder != null )
            {
                builder.convertUiModelToServerModel( values, null );
                builder.validate( values );
                props.putAll( values );
            }
        }
        String engineFormat = factory.getEngineExportFormat( exportFormat );
        // An "export_fmt" entry in the settings replaces both the stored format and the returned
        // engine format.
        if( values != null && values.containsKey( "export_fmt" ) )
        {
            engineFormat = exportFormat = String.valueOf( values.get( "export_fmt" ) );
        }
        props.put( "export_fmt", exportFormat );
        // Locale and timezone come from the client bound to the current thread.
        props.put( "locale", ClientLocale.getThreadLocale().toString() );
        props.put( "timezone", ClientTimezone.getTimeZone().getID() );
        return engineFormat;
    }

    /**
     * Get all export formats for the given report
     *
     * @param reportFileName the report file name or null
     * @return the list of export formats or null on error
     */
    public static @Nullable ExportResponseData collectExportFormats( @Nullable String reportFileName )
    {
        // Returns null both for a missing file name and when the report cannot be loaded.
        if( reportFileName == null )
        {
            return null;
        }
        try
        {
            Engine engine = new Engine( "java" );
            engine.setReportFile( reportFileName );
            List<ExportFormatDescription> formats = collectExportFormats( engine );
            boolean toPrinterEnabled = engine.getReportProperties().isPrintingEnabled();
            return new ExportResponseData( toPrinterEnabled, formats );
        }
        catch( ReportException e )
        {
            return null;
        }
    }

    /**
     * Get all export formats
     *
     * @return the list of export formats
     */
    public static @Nonnull List<ExportFormatDescription> collectExportFormats()
    {
        return collectExportFormats( (Engine)null );
    }

    /**
     * Get all export formats
     *
     * @param engine the engine with report used for export or null for servlet
     * @return the list of export formats
     */
    public static @Nonnull List<ExportFormatDescription> collectExportFormats( @Nullable Engine engine )
    {
        String[] enabledFormats;
        try
        {
            // Without an engine the enabled list is null, and isExportFormatEnabled receives that
            // null. ReportException is rethrown unchecked.
            enabledFormats = engine == null ? null : engine.getReportProperties().getEnabledFormats();
        }
        catch( ReportException e )
        {
            throw ErrorCode.throwAny( e );
        }
        Map<RendererFormatCategory, List<ExportFormatDescription>> allFormats = new HashMap<>();
        for( Map.Entry<String, RendererFactory> entry : RendererFactoryManager.getInstance().getDocumentRenderer() )
        {
            String format = entry.getKey();
            RendererFactory factory = entry.getValue();
            String fmt = factory.getInitFormat( format );
            String displayName = factory.getDisplayName( format );
            // Leaves out formats without an init format or display name, viewer formats, and
            // formats the report disables.
            if( fmt != null && displayName != null && !factory.isViewer( format )
                && EngineUtils.isExportFormatEnabled( enabledFormats, fmt ) )
            {
                String mimeType = factory.getMimeType( format );
                Set<String> fileFilters = MimeTypes.getFileFilters( mimeType );
                fileFilters.remove( "*.pom" );
                UIBuilder exportSettings = factory.getExportSettings( format, engine );
                // Formats without a settings builder are left out, before their category list is created.
                if( exportSettings == null )
                {
                    continue;
                }
                List<ExportFormatDescription> formatCategory =
                    allFormats.computeIfAbsent( factory.getCategoryName(), (RendererFormatCategory t) -> new ArrayList<>() );

                String servletName = "export-format." + factory.getExtensionName();
                String fileExtension = MimeTypes.getFileExtension( mimeType );
                if( fileExtension == null )
                {
                    // Falls back to the format name when the MIME type maps to no extension.
                    fileExtension = fmt;
                }
                ExportFormatDescription exportFormatDescription =
                    new ExportFormatDescription( fmt, displayName, true, fileFilters, exportSettings, servletName, fileExtension );
                // Several factory entries can describe the same format. equals() keeps only one of
                // them per category.
                if( !formatCategory.contains( exportFormatDescription ) )
                {
                    formatCategory.add( exportFormatDescription );
                }
            }
        }
        // Display names are sorted with the collation rules of the client's locale.
        Collator collator = Collator.getInstance( ClientLocale.getThreadLocale() );
        Comparator<LocalizedKey> displayNameComparator = (LocalizedKey o1, LocalizedKey o2) -> {
            return collator.compare( o1.getDisplayName(), o2.getDisplayName() );
        };
        List<ExportFormatDescription> formats = new ArrayList<>();
        ArrayList<RendererFormatCategory> categories = new ArrayList<>( allFormats.keySet() );
        // Categories follow their natural ordering; the formats within each category follow
        // display name.
        categories.sort( Comparator.naturalOrder() );
        for( RendererFormatCategory cat : categories )
        {
            List<ExportFormatDescription> catFormats = allFormats.get( cat );
            Objects.requireNonNull( catFormats ).sort( displayNameComparator );
            // add category
            formats.add( new ExportFormatDescription( "", cat.getDisplayName(), true, Collections.emptySet(), null, null, null ) );
            formats.addAll( catFormats );
        }
        return formats;
    }
}
