package com.inet.report;

import com.inet.annotations.InternalApi;

import java.util.Properties;

/**
 * Reads report parameters.
 */
@InternalApi
public class PropertyLoader {

    /**
     * Parses a URL-like parameter string such as "report=a.rpt&amp;export_fmt=pdf" into the properties.
     * A leading '?' is skipped; a parameter without '=' gets an empty value.
     *
     * @param parameterString the parameters, may be null
     * @param props the properties to fill
     * @param decode true to URL-decode names and values
     */
    public static void parseParameters( String parameterString, Properties props, boolean decode ) {
        if( parameterString == null ) {
            return;
        }
        if( parameterString.startsWith( "?" ) ) {
            parameterString = parameterString.substring( 1 );
        }
        for( String param : parameterString.split( "&" ) ) {
            if( param.isEmpty() ) {
                continue;
            }
            int idx = param.indexOf( '=' );
            String key = idx < 0 ? param : param.substring( 0, idx );
            String value = idx < 0 ? "" : param.substring( idx + 1 );
            props.setProperty( decode ? ReportKeyFactory.decode( key ) : key, decode ? ReportKeyFactory.decode( value ) : value );
        }
    }
}
