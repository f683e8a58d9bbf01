/*
 * Stand-in for the platform's version number.
 */
package com.inet.shared.utils;

/**
 * A version number such as "20.4".
 */
public class Version {

    private final String version;

    private final int major;

    /**
     * Parses a version.
     *
     * @param version the version, its major number before the first dot
     * @throws NumberFormatException if the major number is not a number
     */
    public Version( String version ) {
        this.version = version;
        int dot = version.indexOf( '.' );
        major = Integer.parseInt( dot < 0 ? version : version.substring( 0, dot ) );
    }

    /**
     * @return the major number
     */
    public int getMajor() {
        return major;
    }

    @Override
    public String toString() {
        return version;
    }
}
