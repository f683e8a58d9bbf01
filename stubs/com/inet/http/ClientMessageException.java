/*
 * Stand-in for the platform's unchecked exception whose message is meant to be shown to the client.
 */
package com.inet.http;

/**
 * An error whose message is shown to the client as it is.
 */
public class ClientMessageException extends RuntimeException {

    /**
     * Creates the exception.
     *
     * @param message the message for the client
     */
    public ClientMessageException( String message ) {
        super( message );
    }
}
