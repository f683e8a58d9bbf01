/*
 * Stand-in for the plugin server's configuration keys with their defaults.
 */
package com.inet.config;

/**
 * A key of the configuration with its default value.
 */
public enum ConfigKey {

    /** The activation of the plugins, a JSON object of plugin id to boolean. */
    PLUGINS_ACTIVATED( "plugins.activated", "{}" ),
    /** Old flag: ad hoc reporting enabled. */
    ADHOC_ENABLED( "adhoc.enabled", "false" ),
    /** Old flag: remote interface enabled. */
    REMOTEINTERFACE_ENABLED( "remoteinterface.enabled", "false" ),
    /** Old flag: scheduler activated. */
    SCHEDULER_ACTIVATED( "scheduler.activated", "false" ),
    /** Old login type: none, automatic, ldap, database, external or internal. */
    PERMISSION_LOGINTYPE( "permission.logintype", "none" ),
    /** Old login URL, used by the automatic login type. */
    PERMISSION_LOGINURL( "permission.loginurl", "" ),
    /** Old flag: permissions enabled. */
    PERMISSION_ENABLED( "permission.enabled", "false" ),
    /** The system permissions. */
    SYSTEMPERMISSIONS( "systempermissions", "" ),
    /** Old URL permissions as XML. */
    PERMISSION( "permission", "" ),
    /** The URL of the server. */
    SERVER_URL( "server.url", "" );

    private final String key;

    private final Object defaultValue;

    ConfigKey( String key, Object defaultValue ) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * @return the key in the configuration
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the default value
     */
    public Object getDefault() {
        return defaultValue;
    }
}
