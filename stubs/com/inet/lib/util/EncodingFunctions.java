/*
 * Stand-in for the platform's URL encoding helpers, handing on to java.net's UTF-8 URL coding.
 */
package com.inet.lib.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes and decodes URL parameters as UTF-8.
 */
public class EncodingFunctions {

    /**
     * Encodes a URL parameter value.
     *
     * @param value the value, null gives an empty string
     * @return the encoded value
     */
    public static String encodeUrlParameter( String value ) {
        return value == null ? "" : URLEncoder.encode( value, StandardCharsets.UTF_8 ).replace( "+", "%20" );
    }

    /**
     * Decodes a URL parameter value.
     *
     * @param value the encoded value
     * @return the decoded value
     */
    public static String decodeUrlParameter( String value ) {
        return value == null ? null : URLDecoder.decode( value, StandardCharsets.UTF_8 );
    }
}
