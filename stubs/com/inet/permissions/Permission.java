/*
 * Stand-in for the plugin server's permissions: named permissions and their categories.
 */
package com.inet.permissions;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named permission.
 */
public class Permission {

    private static final Map<String, Permission> PERMISSIONS = new ConcurrentHashMap<>();

    static final Set<String> CATEGORIES = ConcurrentHashMap.newKeySet();

    private final String name;

    private Permission( String name ) {
        this.name = name;
    }

    /**
     * Creates a category of permissions.
     *
     * @param name the name of the category
     * @param priority the position among the categories
     * @param bundle the resource bundle of its display names
     * @param owner the class of the plugin that owns it
     */
    public static void createCategory( String name, int priority, String bundle, Class<?> owner ) {
        CATEGORIES.add( name );
    }

    /**
     * Returns the permission with the name, creating it if it does not exist.
     *
     * @param name the name
     * @return the permission
     */
    public static Permission valueOfExistingOrCreate( String name ) {
        return PERMISSIONS.computeIfAbsent( name, Permission::new );
    }

    /**
     * @return the name of the permission
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
