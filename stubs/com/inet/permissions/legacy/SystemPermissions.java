/*
 * Stand-in for the plugin server's legacy system permissions: the holders of each permission.
 */
package com.inet.permissions.legacy;

import com.inet.permissions.Permission;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The holders of each system permission, by permission name.
 */
public class SystemPermissions {

    final Map<String, Set<String>> holders = new LinkedHashMap<>();

    /**
     * Grants a permission.
     *
     * @param holder the user or role
     * @param permission the permission
     */
    public void addPermission( PermissionHolder holder, Permission permission ) {
        holders.computeIfAbsent( permission.getName(), k -> new LinkedHashSet<>() ).add( holder.toString() );
    }
}
