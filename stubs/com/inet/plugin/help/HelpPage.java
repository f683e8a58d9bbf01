/*
 * Stand-in for the plugin server's help page.
 */
package com.inet.plugin.help;

/**
 * A page of a help provider.
 */
public class HelpPage {

    private final String key;

    /**
     * Creates the page.
     *
     * @param key the key of the page
     */
    public HelpPage( String key ) {
        this.key = key;
    }

    /**
     * @return the key of the page
     */
    public String getKey() {
        return key;
    }
}
