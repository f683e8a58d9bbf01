/*
 * Stand-in for the plugin server's help provider of a help set that lies in the class path.
 */
package com.inet.plugin.help;

import com.inet.permissions.Permission;

/**
 * A help provider whose pages come from a help set file in a resource folder.
 */
public class ConfigHelpProvider extends HelpProviderImpl {

    /**
     * Creates the provider; its key is the help set's name without extension.
     *
     * @param resourcePath the resource folder of the help set
     * @param helpSet the file name of the help set
     * @param priority the position among the help pages
     * @param permission the permission needed to see it, null for everyone
     */
    public ConfigHelpProvider( String resourcePath, String helpSet, int priority, Permission permission ) {
        super( helpSet.substring( 0, helpSet.lastIndexOf( '.' ) ), priority, permission );
    }
}
