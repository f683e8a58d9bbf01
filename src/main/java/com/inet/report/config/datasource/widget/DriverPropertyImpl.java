/*
 * Concrete driver property built while reading driver stylesheet XML: the constructor turns the
 * textual type into a numeric code, and the display name and help are filled in later through
 * package-level setters, with null read back as an empty string.
 */
package com.inet.report.config.datasource.widget;

import com.inet.annotations.InternalApi;

import javax.annotation.Nonnull;

@InternalApi
public class DriverPropertyImpl extends DriverProperty
{

    private final String groupDisplayName;

    private String displayName;

    private String help;

    /**
     * Value choices start as null and are added later one by one; the type string must not be
     * null, because the switch on it in toTypeCode would throw.
     */
    DriverPropertyImpl( String name, String group, String groupDisplayName, String type, String defaultValue )
    {
        super( name, group, toTypeCode( type ), defaultValue, null );
        this.groupDisplayName = groupDisplayName;
    }

    /**
     * Maps the XML type name to a code, matching case-sensitively; any unknown name, such as
     * "integer" in lower case, becomes the string type.
     */
    private static int toTypeCode( String type )
    {
        switch( type )
        {
            case "Integer":
                return DriverStyleSheetFactory.PROPERTY_TYPE_INTEGER;
            case "Boolean":
                return DriverStyleSheetFactory.PROPERTY_TYPE_BOOLEAN;
            case "File":
                return DriverStyleSheetFactory.PROPERTY_TYPE_FILE;
            case "SearchCatalog":
                return DriverStyleSheetFactory.PROPERTY_TYPE_SEARCH_CATALOG;
            case "Password":
                return DriverStyleSheetFactory.PROPERTY_TYPE_PASSWORD;
            case "Folder":
                return DriverStyleSheetFactory.PROPERTY_TYPE_FOLDER;
            case "Hidden":
                return DriverStyleSheetFactory.PROPERTY_TYPE_HIDDEN;
            case "UrlAuth":
                return DriverStyleSheetFactory.PROPERTY_TYPE_URL_AUTH;
            default:
                return DriverStyleSheetFactory.PROPERTY_TYPE_STRING;
        }
    }

    @Override
    public @Nonnull String getGroupDisplayName()
    {
        return groupDisplayName;
    }
    
    void setDisplayName( String displayName )
    {
        this.displayName = displayName;
    }

    @Override
    public @Nonnull String getDisplayName()
    {
        // Stays null until setDisplayName is called, so a read before then gives an empty string.
        return displayName != null ? displayName : "";
    }

    void setHelp( String help )
    {
        this.help = help;
    }

    @Override
    public @Nonnull String getHelp()
    {
        return help != null ? help : "";
    }

}
