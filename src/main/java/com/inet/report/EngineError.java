package com.inet.report;

import com.inet.annotations.PublicApi;

import java.io.Serializable;

/**
 * Definition of an error on a subreport level. This information is used during report execution.
 *
 */
@PublicApi
public class EngineError implements Serializable {

    private final String message;

    private final Throwable cause;

    private final int subreportIndex;

    /**
     * Only created inside this package; cause and message may be null. All fields are final, so an
     * instance never changes after construction.
     */
    EngineError( Throwable cause, int index, String message ) {
        this.cause = cause;
        this.subreportIndex = index;
        this.message = message;
    }

    /**
     * Return the error message represented by {@link EngineError}, if given.
     * 
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Return the cause for this {@link EngineError}, if given.
     * 
     * @return the cause
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Return the position of the subreport in a subreport hierarchy.
     * 
     * @return the index of the subreport
     */
    public int getSubreportIndex() {
        return subreportIndex;
    }

}
