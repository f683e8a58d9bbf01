/*
 * Stand-in for the plugin server's language messages of a plugin. The host serves no scripts, so
 * nothing reads them.
 */
package com.inet.classloader;

/**
 * The language messages of a resource bundle of a plugin.
 */
public class I18nMessages {

    /**
     * Creates the messages.
     *
     * @param bundleName the name of the resource bundle
     * @param plugin the plugin that holds the bundle
     */
    public I18nMessages( String bundleName, Object plugin ) {
        // nothing is read before the messages are served
    }
}
