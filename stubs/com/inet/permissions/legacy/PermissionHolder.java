/*
 * Stand-in for the plugin server's holder of legacy permissions: a user or a role by name.
 */
package com.inet.permissions.legacy;

/**
 * A user or role that holds permissions.
 */
public class PermissionHolder {

    /**
     * The kind of holder.
     */
    public enum TYPE {
        /** A user. */
        USER,
        /** A role. */
        ROLE
    }

    private final String name;

    private final TYPE type;

    /**
     * Creates the holder.
     *
     * @param name the name of the user or role
     * @param type the kind of holder
     */
    public PermissionHolder( String name, TYPE type ) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + ":" + name;
    }
}
