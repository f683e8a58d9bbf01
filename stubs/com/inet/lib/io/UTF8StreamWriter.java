/*
 * Stand-in for the platform's UTF-8 stream writer: a Writer that encodes each character to UTF-8
 * and writes it through to the stream at once, holding back only a pending high surrogate.
 */
package com.inet.lib.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes characters UTF-8 encoded to an output stream without buffering.
 */
public class UTF8StreamWriter extends Writer {

    private final OutputStream out;

    /**
     * A high surrogate that waits for its low surrogate, or 0.
     */
    private char highSurrogate;

    /**
     * Creates a writer on the stream.
     *
     * @param out the target stream
     */
    public UTF8StreamWriter( OutputStream out ) {
        this.out = out;
    }

    @Override
    public void write( int c ) throws IOException {
        char ch = (char)c;
        if( highSurrogate != 0 ) {
            char high = highSurrogate;
            highSurrogate = 0;
            if( Character.isLowSurrogate( ch ) ) {
                writeCodePoint( Character.toCodePoint( high, ch ) );
                return;
            }
            writeCodePoint( '?' );
        }
        if( Character.isHighSurrogate( ch ) ) {
            highSurrogate = ch;
        } else if( Character.isLowSurrogate( ch ) ) {
            writeCodePoint( '?' );
        } else {
            writeCodePoint( ch );
        }
    }

    @Override
    public void write( char[] cbuf, int off, int len ) throws IOException {
        for( int i = off; i < off + len; i++ ) {
            write( cbuf[i] );
        }
    }

    @Override
    public void write( String str, int off, int len ) throws IOException {
        for( int i = off; i < off + len; i++ ) {
            write( str.charAt( i ) );
        }
    }

    /**
     * Writes a pending high surrogate that has no low surrogate as '?'.
     *
     * @throws IOException if writing fails
     */
    public void flushSurrogate() throws IOException {
        if( highSurrogate != 0 ) {
            highSurrogate = 0;
            writeCodePoint( '?' );
        }
    }

    private void writeCodePoint( int cp ) throws IOException {
        if( cp < 0x80 ) {
            out.write( cp );
        } else if( cp < 0x800 ) {
            out.write( 0xC0 | (cp >> 6) );
            out.write( 0x80 | (cp & 0x3F) );
        } else if( cp < 0x10000 ) {
            out.write( 0xE0 | (cp >> 12) );
            out.write( 0x80 | ((cp >> 6) & 0x3F) );
            out.write( 0x80 | (cp & 0x3F) );
        } else {
            out.write( 0xF0 | (cp >> 18) );
            out.write( 0x80 | ((cp >> 12) & 0x3F) );
            out.write( 0x80 | ((cp >> 6) & 0x3F) );
            out.write( 0x80 | (cp & 0x3F) );
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        flushSurrogate();
        out.close();
    }
}
