package com.inet.report.i18n;

import com.inet.annotations.InternalApi;
import com.inet.error.ErrorCode;

import java.text.MessageFormat;

/**
 * The error codes of the reporting engine, each with its number and message pattern.
 */
@InternalApi
public enum ReportErrorCode implements ErrorCode {

    /** A throwable wrapped without a more specific code; parameters: class name, message. */
    wrapException( 1, "{0}: {1}" ),

    /** A database error; parameters: SQL message, SQL state, vendor code. */
    SqlError( 2, "SQL error: {0} (SQL state: {1}, vendor code: {2})" ),

    /** Out of memory; parameters: total memory, free memory, location. */
    outOfMemory( 3, "Out of memory (total memory: {0} bytes, free memory: {1} bytes) at {2}." ),

    /** The running thread was interrupted. */
    Interrupted( 4, "The report execution was interrupted." );

    private final int number;

    private final String pattern;

    /**
     * Creates a code and makes it known to {@link ErrorCode#valueOf(int)}.
     * @param number the error number
     * @param pattern the message pattern
     */
    ReportErrorCode( int number, String pattern ) {
        this.number = number;
        this.pattern = pattern;
        ErrorCode.register( this );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMsg( Object... params ) {
        return MessageFormat.format( pattern, params );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getErrorCodeNumber() {
        return number;
    }
}
