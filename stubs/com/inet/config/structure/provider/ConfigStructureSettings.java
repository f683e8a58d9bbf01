/*
 * Stand-in for the plugin server's settings that a user enters on a configuration page.
 */
package com.inet.config.structure.provider;

import com.inet.config.ConfigKey;

import java.util.Map;

/**
 * The values entered on a configuration page.
 */
public class ConfigStructureSettings {

    private final Map<String, String> values;

    /**
     * Creates the settings.
     *
     * @param values the entered values by key
     */
    public ConfigStructureSettings( Map<String, String> values ) {
        this.values = values;
    }

    /**
     * @param key the key
     * @return the entered value or null
     */
    public String getValue( String key ) {
        return values.get( key );
    }

    /**
     * @param key the configuration key
     * @return the entered value or null
     */
    public String getValue( ConfigKey key ) {
        return values.get( key.getKey() );
    }
}
