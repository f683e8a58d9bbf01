/*
 * Stand-in for the platform's interface of throwables that carry an error code.
 */
package com.inet.error;

/**
 * A throwable that carries an error code number.
 */
public interface HasErrorCode {

    /**
     * Returns the error code number.
     *
     * @return the number
     */
    int getErrorCode();
}
