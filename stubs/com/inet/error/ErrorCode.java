/*
 * Stand-in for the platform's error code interface: codes with a number and a message, a lookup
 * by number among the registered codes, and an unchecked rethrow of any throwable.
 */
package com.inet.error;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An error code with a number and a message pattern.
 */
public interface ErrorCode {

    /**
     * The codes known by number.
     */
    Map<Integer, ErrorCode> CODES = new ConcurrentHashMap<>();

    /**
     * Returns the message of this code filled with the parameters.
     *
     * @param params the message parameters
     * @return the message
     */
    String getMsg( Object... params );

    /**
     * Returns the number of this code.
     *
     * @return the number
     */
    int getErrorCodeNumber();

    /**
     * Makes a code known to {@link #valueOf(int)}.
     *
     * @param code the code
     */
    static void register( ErrorCode code ) {
        CODES.put( code.getErrorCodeNumber(), code );
    }

    /**
     * Returns the registered code with the given number.
     *
     * @param number the number
     * @return the code or null if no code has this number
     */
    static ErrorCode valueOf( int number ) {
        return CODES.get( number );
    }

    /**
     * Throws any throwable without declaring it.
     *
     * @param th the throwable
     * @return never returns; declared so that callers can write "throw throwAny( th )"
     */
    static RuntimeException throwAny( Throwable th ) {
        ErrorCode.<RuntimeException> throwUnchecked( th );
        return null;
    }

    /**
     * Throws a throwable as the given type.
     *
     * @param th the throwable
     * @param <T> the type to throw as
     * @throws T always
     */
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> void throwUnchecked( Throwable th ) throws T {
        throw (T)th;
    }
}
