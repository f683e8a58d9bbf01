/*
 * Stand-in for the platform's memory stream: a growing byte buffer whose writes throw nothing,
 * with numbers written as text in plain '.' notation whatever the locale.
 */
package com.inet.shared.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/**
 * An output stream into memory.
 */
public class MemoryStream extends ByteArrayOutputStream {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    @Override
    public void write( byte[] b ) {
        write( b, 0, b.length );
    }

    /**
     * Writes each char of a string as one byte (its low byte).
     *
     * @param str the string, usually ASCII
     */
    public void writeString( String str ) {
        for( int i = 0; i < str.length(); i++ ) {
            write( str.charAt( i ) );
        }
    }

    /**
     * Writes a string UTF-8 encoded.
     *
     * @param str the string
     */
    public void writeUTF8( String str ) {
        write( str.getBytes( StandardCharsets.UTF_8 ) );
    }

    /**
     * Writes an int as decimal text.
     *
     * @param value the value
     */
    public void writeIntAsString( int value ) {
        writeString( Integer.toString( value ) );
    }

    /**
     * Writes a float as text in its shortest plain form, e.g. 20 or 0.5.
     *
     * @param value the value
     */
    public void writeFloatAsString( float value ) {
        writeString( new BigDecimal( Float.toString( value ) ).stripTrailingZeros().toPlainString() );
    }

    /**
     * Writes a double as plain text rounded to at most the given fraction digits, without trailing zeros.
     *
     * @param value the value
     * @param digits the maximum count of fraction digits
     */
    public void writeDoubleAsString( double value, int digits ) {
        writeDoubleAsString( value, digits, true );
    }

    /**
     * Writes a double as plain text rounded to the given fraction digits.
     *
     * @param value the value
     * @param digits the count of fraction digits
     * @param trimZeros true to drop trailing zeros of the fraction
     */
    public void writeDoubleAsString( double value, int digits, boolean trimZeros ) {
        BigDecimal dec = BigDecimal.valueOf( value ).setScale( digits, RoundingMode.HALF_UP );
        if( trimZeros ) {
            dec = dec.stripTrailingZeros();
        }
        writeString( dec.toPlainString() );
    }

    /**
     * Writes the low byte of a value as two hex digits.
     *
     * @param value the value
     */
    public void writeByteAsHexString( int value ) {
        write( HEX[( value >> 4 ) & 0xF] );
        write( HEX[value & 0xF] );
    }

    /**
     * Writes the content to another memory stream.
     *
     * @param out the target
     */
    public void writeTo( MemoryStream out ) {
        out.write( buf, 0, count );
    }

    /**
     * Writes a part of the content to a stream.
     *
     * @param out the target
     * @param off the start of the part
     * @param len the length of the part
     * @throws IOException if the target fails
     */
    public void writeTo( OutputStream out, int off, int len ) throws IOException {
        out.write( buf, off, len );
    }
}
