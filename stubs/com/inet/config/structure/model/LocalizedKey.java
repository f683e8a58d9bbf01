/*
 * Stand-in for the platform's pair of a key and its display name.
 */
package com.inet.config.structure.model;

/**
 * A key with a display name in the client's language.
 */
public class LocalizedKey {

    private final String key;

    private final String displayName;

    /**
     * Creates the pair.
     *
     * @param key the key
     * @param displayName the name to show
     */
    public LocalizedKey( String key, String displayName ) {
        this.key = key;
        this.displayName = displayName;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the name to show
     */
    public String getDisplayName() {
        return displayName;
    }
}
