/*
 * Converts settings from an older configuration layout into plugin activation flags and system
 * permissions. For a configuration without an activation map, it starts from the default map,
 * overrides entries from the old ad hoc, remote interface and scheduler switches and from the
 * login type, and stores the map as JSON. If permissions were enabled, it then turns user and role
 * grants with the lowest bit set on the "*.rpt" and "*" URL patterns into the permission to
 * execute all reports. Both helpers read raw keys, and getConfigValue falls back to each key's
 * default.
 */
package com.inet.report.plugins;

import com.inet.config.ConfigKey;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationMigrator;
import com.inet.lib.json.Json;
import com.inet.permissions.legacy.PermissionHolder;
import com.inet.permissions.legacy.SystemPermissionParser;
import com.inet.permissions.legacy.SystemPermissions;
import com.inet.permissions.url.legacy.OldPermissionUrlObject;
import com.inet.permissions.url.legacy.OldPermissionXMLUtils;

import java.util.Map;

class LegacyConfigMigrator implements ConfigurationMigrator
{

    @Override
    public void migrate( Configuration configuration )
    {
        // Migrates only while no activation map exists. This block writes one, so later runs skip
        // it.
        if( !hasConfigValue( configuration, ConfigKey.PLUGINS_ACTIVATED ) )
        {
            // The default activation value is a JSON object, so it parses into a map that the old
            // switches then overwrite; entries not touched below keep their default state.
            @SuppressWarnings(
                              {"rawtypes", "unchecked"})
            Map<String, Boolean> plugins = (Map)new Json().fromJson( (String)ConfigKey.PLUGINS_ACTIVATED.getDefault(), Map.class );
            // An old switch is copied only if it was explicitly stored, so unset switches leave
            // the defaults in force.
            if( hasConfigValue( configuration, ConfigKey.ADHOC_ENABLED ) )
            {
                plugins.put( "adhoc", Boolean.valueOf( getConfigValue( configuration, ConfigKey.ADHOC_ENABLED ) ) );
            }
            if( hasConfigValue( configuration, ConfigKey.REMOTEINTERFACE_ENABLED ) )
            {
                plugins.put( "remotegui", Boolean.valueOf( getConfigValue( configuration, ConfigKey.REMOTEINTERFACE_ENABLED ) ) );
            }
            if( hasConfigValue( configuration, ConfigKey.SCHEDULER_ACTIVATED ) )
            {
                // The single scheduler switch drives both task planner entries.
                plugins.put( "taskplanner", Boolean.valueOf( getConfigValue( configuration, ConfigKey.SCHEDULER_ACTIVATED ) ) );
                plugins.put( "taskplanner.reporting", Boolean.valueOf( getConfigValue( configuration, ConfigKey.SCHEDULER_ACTIVATED ) ) );
            }
            // Login types not listed here activate no authentication plugin. For automatic, the
            // login URL scheme decides: ldap: activates the LDAP plugin, http: the script plugin,
            // and any other scheme nothing.
            switch( getConfigValue( configuration, ConfigKey.PERMISSION_LOGINTYPE ) )
            {
                case "automatic":
                    // Lowercased so that a scheme written as LDAP: or HTTP: also matches.
                    String loginUrl = getConfigValue( configuration, ConfigKey.PERMISSION_LOGINURL ).toLowerCase();
                    if( loginUrl.startsWith( "ldap:" ) )
                    {
                        plugins.put( "authentication.ldap", true );
                    }
                    else if( loginUrl.startsWith( "http:" ) )
                    {
                        plugins.put( "authentication.script", true );
                    }
                    break;
                case "ldap":
                    plugins.put( "authentication.ldap", true );
                    break;
                case "database":
                    plugins.put( "authentication.database", true );
                    break;
                case "external":
                case "internal":
                    plugins.put( "authentication.script", true );
                    break;
            }
            // The map is stored before the permission step, so a failure there still leaves the
            // activation map written.
            configuration.put( ConfigKey.PLUGINS_ACTIVATED.getKey(), new Json().toJson( plugins ) );
            if( Boolean.parseBoolean( getConfigValue( configuration, ConfigKey.PERMISSION_ENABLED ) ) )
            {
                try
                {
                    boolean hasPermissions = false;
                    String systemPermissionString = getConfigValue( configuration, ConfigKey.SYSTEMPERMISSIONS );
                    SystemPermissions permission = SystemPermissionParser.readPermissions( systemPermissionString );
                    OldPermissionUrlObject urlPermisson = OldPermissionXMLUtils.read( getConfigValue( configuration, ConfigKey.PERMISSION ) );
                    // Only the two patterns that cover all reports are migrated; grants on
                    // narrower patterns do not become the global permission.
                    for( String urlPattern : urlPermisson.getPatterns() )
                    {
                        switch( urlPattern )
                        {
                            case "*.rpt":
                            case "*":
                                for( String userName : urlPermisson.getUserNames( urlPattern ) )
                                {
                                    // Only the lowest permission bit counts: a stored value of 3
                                    // has it set and grants the permission, a value of 2 does not.
                                    if( ( urlPermisson.getUserPermission( urlPattern, userName ) & 1 ) > 0 )
                                    {
                                        permission.addPermission( new PermissionHolder( userName, PermissionHolder.TYPE.USER ),
                                                                  ReportingServerPlugin.PERMISSION_EXECUTE_ALL_REPORTS );
                                        hasPermissions = true;
                                    }
                                }
                                for( String roleName : urlPermisson.getRoleNames( urlPattern ) )
                                {
                                    if( ( urlPermisson.getRolePermission( urlPattern, roleName ) & 1 ) > 0 )
                                    {
                                        permission.addPermission( new PermissionHolder( roleName, PermissionHolder.TYPE.ROLE ),
                                                                  ReportingServerPlugin.PERMISSION_EXECUTE_ALL_REPORTS );
                                        hasPermissions = true;
                                    }
                                }
                                break;
                        }
                    }
                    // The system permission string is rewritten only when at least one grant was
                    // added, starting from the string read above.
                    if( hasPermissions )
                    {
                        String writeSystemPermission = SystemPermissionParser.writePermissions( permission, systemPermissionString );
                        configuration.put( ConfigKey.SYSTEMPERMISSIONS.getKey(), writeSystemPermission );
                    }
                }
                catch( Exception ex )
                {
                    // we are providing migration, no need to print exceptions
                }
            }
        }
    }

    /**
     * @param configuration the configuration to check
     * @param key the key to look up
     * @return true, if config was already set.
     */
    private static boolean hasConfigValue( Configuration configuration, ConfigKey key )
    {
        // A key counts as set as soon as any value is stored, even an empty one.
        return configuration.get( key.getKey() ) != null;
    }

    /**
     * @param configuration the configuration to read from
     * @param key the key to look up
     * @return the value already set or fallback to the default.
     */
    private static String getConfigValue( Configuration configuration, ConfigKey key )
    {
        return configuration.get( key.getKey(), (String)key.getDefault() );
    }
}
