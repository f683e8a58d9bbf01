/*
 * Stand-in for the platform's unchecked exception for a missing permission.
 */
package com.inet.permissions;

import com.inet.error.HasErrorCode;

/**
 * Thrown when the current user lacks a permission.
 */
public class AccessDeniedException extends RuntimeException implements HasErrorCode {

    private final int errorCode;

    /**
     * Creates the exception.
     *
     * @param msg the message
     * @param errorCode the error code number
     */
    public AccessDeniedException( String msg, int errorCode ) {
        super( msg );
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
