/*
 * Stand-in for the plugin server's combiner of script files. The host serves no scripts, so
 * nothing is combined.
 */
package com.inet.file;

import com.inet.classloader.I18nMessages;

import java.net.URL;

/**
 * Combines several files into one.
 */
public class FileCombiner {

    /**
     * A file combined from several URLs and language messages.
     */
    public static class CombinedFile {

        /**
         * Creates the file.
         *
         * @param contentType the content type
         * @param urls the parts of the file
         */
        public CombinedFile( String contentType, URL[] urls ) {
            // the host serves no scripts
        }

        /**
         * Adds language messages to the file.
         *
         * @param i18n the messages
         */
        public void addMessages( I18nMessages i18n ) {
            // the host serves no scripts
        }
    }
}
