/*
 * Stand-in for the plugin server's base class of a help provider.
 */
package com.inet.plugin.help;

import com.inet.permissions.Permission;

/**
 * A help page with a key, a priority and the permission needed to see it.
 */
public abstract class HelpProviderImpl {

    private final String key;

    private final Permission permission;

    /**
     * Creates the provider.
     *
     * @param key the key of the help page
     * @param priority the position among the help pages
     * @param permission the permission needed to see it, null for everyone
     */
    public HelpProviderImpl( String key, int priority, Permission permission ) {
        this.key = key;
        this.permission = permission;
    }

    /**
     * @return the key of the help page
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the permission needed to see the page, or null
     */
    public Permission getPermission() {
        return permission;
    }

    /**
     * Checks whether a page of this provider is shown.
     *
     * @param helpPage the page
     * @return true; subclasses hide pages
     */
    public boolean isVisible( HelpPage helpPage ) {
        return true;
    }
}
