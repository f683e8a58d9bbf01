package com.inet.report.exportwebui.data;

import com.inet.config.structure.model.LocalizedKey;
import com.inet.lib.ui.UIBuilder;

import java.util.Set;

/**
 * Describes an export format for the client; the key is the format, an empty key marks a category heading.
 */
public class ExportFormatDescription extends LocalizedKey
{

    private final boolean     enabled;

    private final Set<String> fileFilters;

    private final UIBuilder   exportSettings;

    private final String      servletName;

    private final String      fileExtension;

    /**
     * Creates a description.
     *
     * @param format the format
     * @param displayName the name to show
     * @param enabled true if the format can be selected
     * @param fileFilters the file filters of the format, for example "*.pdf"
     * @param exportSettings the settings of the format or null
     * @param servletName the name of the format's settings servlet or null
     * @param fileExtension the extension of an exported file or null
     */
    public ExportFormatDescription( String format, String displayName, boolean enabled, Set<String> fileFilters, UIBuilder exportSettings,
                                    String servletName, String fileExtension )
    {
        super( format, displayName );
        this.enabled = enabled;
        this.fileFilters = fileFilters;
        this.exportSettings = exportSettings;
        this.servletName = servletName;
        this.fileExtension = fileExtension;
    }

    /**
     * Two descriptions are equal if they describe the same format.
     */
    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof ExportFormatDescription && getKey().equals( ((ExportFormatDescription)obj).getKey() );
    }

    @Override
    public int hashCode()
    {
        return getKey().hashCode();
    }
}
