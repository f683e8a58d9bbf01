package com.inet.report.config.datasource.widget;

import com.inet.annotations.InternalApi;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * This class is used to manage the property layout of a DB-Driver.
 *
 */
@InternalApi
public abstract class DriverStyleSheet
{

    private final String driverClassName, url;

    /**
     * Only inetProperties is initialized here. The properties list comes from the constructor and
     * must be mutable, because addProperty appends to it.
     */
    private final List<DriverProperty> properties, inetProperties = new ArrayList<>();

    private String driverCompany;

    /**
     * Constructor
     *
     * @param className The name of the DataBase class name
     * @param url The url pattern to connect the db
     */
    public DriverStyleSheet( String className, String driverCompany, String url, List<DriverProperty> drvProperties )
    {
        this.driverClassName = className;
        this.driverCompany = driverCompany;
        this.url = url;
        this.properties = drvProperties;

    }

    /**
     * Retrieves the display name of the DB driver
     *
     * @return The driver name
     */
    public abstract @Nonnull String getDisplayName();

    /**
     * Retrieves the driver class name.
     *
     * @return The driver class name
     */
    public @Nonnull String getDriverClassName()
    {
        return driverClassName != null ? driverClassName : "";
    }

    /**
     * Retrieves the default url of the DB driver
     *
     * @return The default url
     */
    public @Nonnull String getUrl()
    {
        return url != null ? url : "";
    }

    /**
     * @return the help text
     */
    public abstract @Nonnull String getHelp();

    /**
     * Return the description of this driver
     * 
     * @return the description
     */
    public abstract String getDescription();

    /**
     * Adds a property to this style sheet.
     *
     * @param property the property.
     */
    void addProperty( DriverProperty property )
    {
        // Properties of group driver.group.inetproperties go to their own list, so
        // getDriverProperty always indexes them after all other properties.
        if( "driver.group.inetproperties".equals( property.getGroup() ) )
        {
            this.inetProperties.add( property );
        }
        else
        {
            this.properties.add( property );
        }
    }

    /**
     * Returns an existing property.
     *
     * @param name The name of the property.
     * @return The property or <code>null</code> if not found.
     */
    DriverProperty findProperty( String group, String name )
    {
        List<DriverProperty> props;
        if( "driver.group.inetproperties".equals( group ) )
        {
            props = inetProperties;
        }
        else
        {
            props = properties;
        }
        for( int i = 0; i < props.size(); i++ )
        {
            DriverProperty property = props.get( i );
            // The group is compared as well, so ordinary properties with the same name in
            // different groups are kept apart.
            if( property.getName().equals( name ) && property.getGroup().equals( group ) )
            {
                return property;
            }
        }
        return null;
    }

    /**
     * Returns the number of properties of this stylesheet
     *
     * @return the number of properties of this stylesheet
     */
    public int getPropertyCount()
    {
        // The count spans both lists and matches the index range that getDriverProperty accepts.
        return properties.size() + inetProperties.size();
    }

    /**
     * Returns the property with the passed index
     *
     * @param idx the index of the requested property
     * @return the property with the passed index
     */
    public DriverProperty getDriverProperty( int idx )
    {
        // All properties of the group driver.group.inetproperties are in the inetProperties list;
        // And all other properties are inside the properties list;
        //  orderd:    properties | inetProperties 
        //  index:    0 .. size-1 |  size .. count
        int size = properties.size();
        // Example: with 5 ordinary and 3 inet properties, index 6 returns element 1 of
        // inetProperties.
        if( idx < size )
        {
            return properties.get( idx );
        }
        else
        {
            return inetProperties.get( idx - size );
        }
    }

    /**
     * Returns a stringified version of this class.
     *
     * @return The desrciption
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer( 100 );
        sb.append( getDisplayName() ).append( " " ).append( driverClassName ).append( " " ).append( url );
        return sb.toString();
    }

    /**
     * @return the driver company
     */
    public String getDriverCompany()
    {
        return driverCompany;
    }

}
