package com.inet.report.config.datasource.widget;

import com.inet.annotations.InternalApi;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class is used to manage the property layout of a driver properties tab.
 * 
 */
@InternalApi
public abstract class DriverProperty
{

    private final String propertyName;

    private final String groupName;

    private String defaultValue; // allways a String, because drvProperty has ony type String

    /**
     * Maps each choice value to its display name. Stays null until the constructor gets a map or
     * addValueChoice is first called, so getValueChoice can return null.
     */
    private Map<String, String> valueChoices;

    private int type;

    /**
     * Init
     * 
     * @param name name-Value of drvProperty
     * @param group group-Value of drvProperty
     * @param type type-Value of drvProperty
     * @param defaultValue defaultValue-Value of drvProperty
     * @param valueChoice collection of value nodes of drvProperty
     */
    public DriverProperty( String name, String group, int type, String defaultValue, @Nullable Map<String, String> valueChoice )
    {
        this.propertyName = name;
        this.groupName = group;
        this.type = type;
        this.defaultValue = defaultValue;
        // The passed map is stored by reference, so later addValueChoice calls write into the
        // caller's map.
        this.valueChoices = valueChoice;
    }

    /**
     * The name of this property group
     * 
     * @return the group
     */
    public String getGroup()
    {
        return groupName;
    }
    
    /**
     * The display name of this property group
     * 
     * @return the group display name
     */
    public abstract @Nonnull String getGroupDisplayName();

    /**
     * The name of this property
     * 
     * @return The key of this property
     */
    public String getName()
    {
        // A null name reads as an empty string, so callers such as findProperty can call equals on
        // it without a null check.
        return propertyName != null ? propertyName : "";
    }

    /**
     * The display name of this property
     * 
     * @return The name of this property
     */
    public abstract @Nonnull String getDisplayName();

    /**
     * The help text of this property
     * 
     * @return The help text of this property
     */
    public abstract @Nonnull String getHelp();

    /**
     * The type of this property
     * 
     * @param type the type
     */
    void setType( int type )
    {
        this.type = type;
    }

    /**
     * The type of this property
     * 
     * @return the type
     */
    public int getType()
    {
        return type;
    }

    /**
     * Set the default value
     * 
     * @param defaultValue the default value
     */
    void setDefaultValue( String defaultValue )
    {
        this.defaultValue = defaultValue;
    }

    /**
     * The default value
     * 
     * @return the defaultValue
     */
    public String getDefaultValue()
    {
        return defaultValue != null ? defaultValue : "";
    }

    /**
     * Adds a choice
     * 
     * @param key The value of the choice
     * @param name The display name of the choice
     */
    void addValueChoice( String key, String name )
    {
        if( valueChoices == null )
        {
            // Created on the first choice. A LinkedHashMap keeps choices in the order they are
            // added, which is the order they are listed. A repeated key replaces the display name
            // but keeps its first position.
            valueChoices = new LinkedHashMap<>();
        }
        valueChoices.put( key, name );
    }

    /**
     * Return all the choices. The key is the value of the choice, the value in the map is the display name
     * 
     * @return The choices
     */
    public Map<String, String> getValueChoice()
    {
        return valueChoices;
    }

    /**
     * The property has defined choices. It must be rendered as selection box
     * 
     * @return true if the property has choices
     */
    public boolean hasValueChoice()
    {
        // A map that exists but is empty counts as having no choices, so the property is not
        // rendered as a selection box.
        return valueChoices != null && valueChoices.size() > 0;
    }

    /**
     * Returns the name of this property
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer( 100 );
        sb.append( propertyName ).append( " " ).append( getDisplayName() ).append( " type:" ).append( type );
        return sb.toString();
    }

}
