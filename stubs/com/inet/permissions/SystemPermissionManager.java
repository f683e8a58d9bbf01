/*
 * Stand-in for the plugin server's manager of the system permissions.
 */
package com.inet.permissions;

/**
 * Adds system permissions to their categories.
 */
public class SystemPermissionManager {

    /**
     * Adds a system permission.
     *
     * @param name the name of the permission
     * @param category the category, which must exist
     * @param parent the permission this one depends on, or null
     * @param priority the position in the category
     * @param defaultGranted whether it is granted by default
     * @param owner the class of the plugin that owns it
     * @return the permission
     * @throws IllegalStateException if the category does not exist
     */
    public static Permission add( String name, String category, Permission parent, int priority, boolean defaultGranted, Class<?> owner ) {
        if( !Permission.CATEGORIES.contains( category ) ) {
            throw new IllegalStateException( "Unknown permission category: " + category );
        }
        return Permission.valueOfExistingOrCreate( name );
    }
}
