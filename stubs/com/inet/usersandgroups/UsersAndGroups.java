/*
 * Stand-in for the users-and-groups plugin: only its manager permission.
 */
package com.inet.usersandgroups;

import com.inet.permissions.Permission;

/**
 * The users and groups of the server.
 */
public class UsersAndGroups {

    /**
     * The permission to manage users and groups.
     */
    public static final Permission PERMISSION_USERS_AND_GROUPS_MANAGER = Permission.valueOfExistingOrCreate( "usersandgroupsmanager" );
}
