/*
 * Stand-in for the plugin server's legacy URL permissions: per URL pattern, the permission value
 * of each user and role.
 */
package com.inet.permissions.url.legacy;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The legacy permissions of URL patterns.
 */
public class OldPermissionUrlObject {

    final Map<String, Map<String, Integer>> users = new LinkedHashMap<>();

    final Map<String, Map<String, Integer>> roles = new LinkedHashMap<>();

    /**
     * @return the URL patterns
     */
    public Set<String> getPatterns() {
        return users.keySet();
    }

    /**
     * @param pattern the URL pattern
     * @return the users that have a value for the pattern
     */
    public Set<String> getUserNames( String pattern ) {
        return users.get( pattern ).keySet();
    }

    /**
     * @param pattern the URL pattern
     * @return the roles that have a value for the pattern
     */
    public Set<String> getRoleNames( String pattern ) {
        return roles.get( pattern ).keySet();
    }

    /**
     * @param pattern the URL pattern
     * @param name the name of a user
     * @return the permission bits of the user, 0 if none
     */
    public int getUserPermission( String pattern, String name ) {
        return users.get( pattern ).getOrDefault( name, 0 );
    }

    /**
     * @param pattern the URL pattern
     * @param name the name of a role
     * @return the permission bits of the role, 0 if none
     */
    public int getRolePermission( String pattern, String name ) {
        return roles.get( pattern ).getOrDefault( name, 0 );
    }
}
