/*
 * Stand-in for the platform's builder of settings forms: it names the settings of a form and converts and checks
 * the values a client sends for them.
 */
package com.inet.lib.ui;

import java.util.List;
import java.util.Map;

/**
 * The settings of a form.
 */
public class UIBuilder {

    private final List<String> settings;

    /**
     * Creates a form.
     *
     * @param settings the names of its settings
     */
    public UIBuilder( String... settings ) {
        this.settings = List.of( settings );
    }

    /**
     * Converts the values of the client's form into the string values of the server, in place. Whole numbers lose
     * their fraction, null becomes an empty string.
     *
     * @param values the values
     * @param context the context of the conversion, not used by this stand-in
     */
    public void convertUiModelToServerModel( Map<String, Object> values, Object context ) {
        values.replaceAll( ( key, value ) -> {
            if( value instanceof Number && ((Number)value).doubleValue() == Math.rint( ((Number)value).doubleValue() ) ) {
                return String.valueOf( ((Number)value).longValue() );
            }
            return value == null ? "" : value.toString();
        } );
    }

    /**
     * Checks that the values only name settings of this form.
     *
     * @param values the values
     * @throws IllegalArgumentException for a value that is no setting of this form
     */
    public void validate( Map<String, Object> values ) {
        for( String key : values.keySet() ) {
            if( !settings.contains( key ) ) {
                throw new IllegalArgumentException( "Unknown setting: " + key );
            }
        }
    }
}
