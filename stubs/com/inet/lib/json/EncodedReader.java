/*
 * Stand-in for the platform's reader of the JSON-RPC request body; this one reads UTF-8.
 */
package com.inet.lib.json;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a request body as UTF-8 text.
 */
public class EncodedReader extends InputStreamReader {

    /**
     * Creates the reader.
     *
     * @param in the request body
     */
    public EncodedReader( InputStream in ) {
        super( in, StandardCharsets.UTF_8 );
    }
}
