/*
 * Stand-in for the plugin server's description of a combined file that a plugin adds to. The host
 * serves no scripts.
 */
package com.inet.file;

/**
 * Names a combined file of a plugin.
 */
public class CombinedFileDescription {

    /**
     * Creates the description.
     *
     * @param pluginId the plugin that serves the file
     * @param fileName the name of the file
     * @param file the content
     */
    public CombinedFileDescription( String pluginId, String fileName, FileCombiner.CombinedFile file ) {
        // the host serves no scripts
    }
}
