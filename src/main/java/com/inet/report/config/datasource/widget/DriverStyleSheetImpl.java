package com.inet.report.config.datasource.widget;

import com.inet.annotations.InternalApi;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * This class is used to manage the property layout of a DB-Driver.
 * 
 */
@InternalApi
public class DriverStyleSheetImpl extends DriverStyleSheet
{

    private final String displayName;

    private String help;
    
    private String description;

    /**
     * Constructor
     * 
     * @param name The name of the DB driver
     * @param className The name of the DataBase class name
     * @param url The url pattern to connect the db
     */
    DriverStyleSheetImpl( String name, String className, String driverCompany, String url )
    {
        // A fresh mutable list is passed, because addProperty appends ordinary properties to it.
        super( className, driverCompany, url, new ArrayList<DriverProperty>() );
        this.displayName = name;
    }

    @Override
    public @Nonnull String getDisplayName()
    {
        return displayName != null ? displayName : "";
    }
    
    /**
     * set the help text
     * @param help
     */
    void setHelp( String help )
    {
        this.help = help;
    }
    
    @Override
    public @Nonnull String getHelp()
    {
        // Help and description read as empty strings unless the factory sets them from the
        // stylesheet XML.
        return help != null ? help : "";
    }
    

    @Override
    public String getDescription()
    {
        return this.description != null ? this.description : "";
    }
    
    /**
     * set the description text
     * @param desc
     */
    void setDescription( String desc )
    {
        this.description = desc;
    }


}
