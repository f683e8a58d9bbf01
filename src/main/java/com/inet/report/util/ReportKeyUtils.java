package com.inet.report.util;

import com.inet.annotations.InternalApi;
import com.inet.lib.util.EncodingFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Builds the key of a report call from its parameters.
 */
@InternalApi
public class ReportKeyUtils {

    /**
     * Parameters that only steer a viewer and do not change the result of a report.
     */
    private static final Set<String> NOT_IN_KEYS = Set.of( "cmd", "page", "zoom" );

    /**
     * Builds a string of the parameters relevant for the execution of the report, as
     * "key=value&amp;key=value" with URL-encoded values.
     *
     * @param parameters the parameters of the report call
     * @param sort true to sort the parameters in the natural order of their keys
     * @param withPassword true to keep the "password" parameter
     * @return the relevant parameters
     */
    public static String getRelevantParams( Properties parameters, boolean sort, boolean withPassword ) {
        List<String> keys = new ArrayList<>( parameters.stringPropertyNames() );
        if( sort ) {
            Collections.sort( keys );
        }
        StringBuilder sb = new StringBuilder();
        for( String key : keys ) {
            if( isNotInKeys( key ) || (!withPassword && "password".equals( key )) ) {
                continue;
            }
            if( sb.length() > 0 ) {
                sb.append( '&' );
            }
            sb.append( key ).append( '=' ).append( EncodingFunctions.encodeUrlParameter( parameters.getProperty( key ) ) );
        }
        return sb.toString();
    }

    /**
     * Checks whether a parameter is left out of the report key.
     *
     * @param key the parameter name
     * @return true if the parameter does not change the result of the report
     */
    public static boolean isNotInKeys( String key ) {
        return NOT_IN_KEYS.contains( key );
    }
}
