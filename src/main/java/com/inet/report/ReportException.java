package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.error.HasErrorCode;

/**
 * Exception-class,thats thrown if a Crystal Report is asked for page,area or object,that dont exists.
 *
 */
@PublicApi
public class ReportException extends Exception implements HasErrorCode {

    /**
     * Set only by the constructor.
     */
    private int errorCode = 0;

    /**
     * Creates the ReportException
     *
     * @param msg String the message of the exception
     * @param errorCode the code of the error
     */
    public ReportException( String msg, int errorCode ) {
        super( msg );
        this.errorCode = errorCode;
    }

    /**
     * Prefixes the message with the error code; negative codes are reported as warnings.
     *
     * @see Throwable#toString()
     */
    @Override
    public String toString() {
        // Zero and positive codes print as errors, negative ones as warnings. Code 5 gives "Report
        // Error [5] msg", code -2 gives "Report Warning [-2] msg".
        if( errorCode >= 0 ) {
            return "Report Error [" + errorCode + "] " + getMessage();
        }
        return "Report Warning [" + errorCode + "] " + getMessage();
    }

    /**
     * Set this exception to the new cause obj.
     *
     * @param obj the cause obj
     * @return this {@link ReportException}
     * @see Throwable#initCause(Throwable)
     * @deprecated use {@link Throwable#initCause(Throwable)} instead.
     */
    @Deprecated
    public ReportException setCause( Throwable obj ) {
        // initCause returns this, so the cast holds. It throws IllegalStateException if a cause is
        // already set.
        return (ReportException)initCause( obj );
    }

    /**
     * Get error code.
     *
     * @return the error code
     */
    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
