/*
 * Stand-in for the platform's MIME type helpers, handing on to Jetty's table of file extensions and MIME types.
 */
package com.inet.http.utils;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Looks up the file extensions of MIME types.
 */
public class MimeTypes {

    /**
     * Returns the file filters of a MIME type.
     *
     * @param mimeType the MIME type
     * @return a new mutable set of filters such as "*.pdf", empty for an unknown type
     */
    public static Set<String> getFileFilters( String mimeType ) {
        Set<String> filters = new TreeSet<>();
        for( Map.Entry<String, String> entry : org.eclipse.jetty.http.MimeTypes.DEFAULTS.getMimeMap().entrySet() ) {
            if( entry.getValue().equals( mimeType ) ) {
                filters.add( "*." + entry.getKey() );
            }
        }
        return filters;
    }

    /**
     * Returns the file extension of a MIME type: the extension named like its subtype, else its only extension.
     *
     * @param mimeType the MIME type
     * @return the extension without dot, or null if there is none or no single one
     */
    public static String getFileExtension( String mimeType ) {
        Set<String> filters = getFileFilters( mimeType );
        String subtype = mimeType == null ? "" : mimeType.substring( mimeType.indexOf( '/' ) + 1 );
        if( filters.contains( "*." + subtype ) ) {
            return subtype;
        }
        return filters.size() == 1 ? filters.iterator().next().substring( 2 ) : null;
    }
}
