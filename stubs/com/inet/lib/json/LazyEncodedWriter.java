/*
 * Stand-in for the platform's writer of the JSON-RPC response body, in the encoding of the request
 * (UTF-8 here), that touches the stream only when the first text is written.
 */
package com.inet.lib.json;

import com.inet.lib.io.UTF8StreamWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes the response body as UTF-8, opening it on the first write.
 */
public class LazyEncodedWriter extends Writer {

    private final OutputStream out;

    private Writer writer;

    /**
     * Creates the writer.
     *
     * @param reader the reader of the request, whose encoding the response takes
     * @param out the response body
     */
    public LazyEncodedWriter( EncodedReader reader, OutputStream out ) {
        this.out = out;
    }

    @Override
    public void write( char[] cbuf, int off, int len ) throws IOException {
        if( writer == null ) {
            writer = new UTF8StreamWriter( out );
        }
        writer.write( cbuf, off, len );
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if( writer != null ) {
            writer.close();
        } else {
            out.close();
        }
    }
}
