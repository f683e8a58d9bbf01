/*
 * Runs the legacy configuration migration that the reporting plugin registers, then checks the
 * resulting plugin activation map and system permissions. Each case builds a fresh configuration
 * from key/value pairs, wraps it in a new configuration manager, and lets the plugin's preInit
 * register the migrator. It then calls migrate on the manager instance, in that order. Old enable
 * flags and login types become entries in the activation map. URL permission XML becomes entries
 * under reporting in the system permissions JSON.
 */
package com.inet.report.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.inet.config.ConfigKey;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;

import org.junit.jupiter.api.Test;

/**
 * The legacy migrator that the plugin registers in preInit, run by the configuration manager.
 */
public class LegacyConfigMigratorTest {

    private static Configuration migrate( String... keyValues ) {
        Configuration configuration = new Configuration();
        for( int i = 0; i < keyValues.length; i += 2 ) {
            configuration.put( keyValues[i], keyValues[i + 1] );
        }
        // The manager is not kept; the calls below reach it through getInstance, so it must be
        // created before preInit and migrate.
        new ConfigurationManager( configuration );
        // preInit is passed null, so registering the migrator works without a plugin description.
        new ReportingServerPlugin().preInit( null );
        ConfigurationManager.getInstance().migrate();
        return configuration;
    }

    private static String plugins( Configuration configuration ) {
        return configuration.get( ConfigKey.PLUGINS_ACTIVATED.getKey() );
    }

    @Test
    void flagsAndLoginTypes() {
        // adhoc.enabled false is carried over as false, while the scheduler flag turns on both
        // taskplanner and taskplanner.reporting.
        assertEquals( "{\"adhoc\":false,\"remotegui\":true,\"taskplanner\":true,\"taskplanner.reporting\":true}",
                      plugins( migrate( "adhoc.enabled", "false", "remoteinterface.enabled", "true", "scheduler.activated", "true" ) ) );
        // An empty configuration still gets an activation map, written as "{}".
        assertEquals( "{}", plugins( migrate() ) );
        // For the automatic login type the login URL decides: an LDAP URL enables LDAP
        // authentication, an http URL the script one, and an https URL nothing.
        assertEquals( "{\"authentication.ldap\":true}", plugins( migrate( "permission.logintype", "automatic", "permission.loginurl", "LDAP://x" ) ) );
        assertEquals( "{\"authentication.script\":true}", plugins( migrate( "permission.logintype", "automatic", "permission.loginurl", "http://x" ) ) );
        assertEquals( "{}", plugins( migrate( "permission.logintype", "automatic", "permission.loginurl", "https://x" ) ) );
        assertEquals( "{\"authentication.ldap\":true}", plugins( migrate( "permission.logintype", "ldap" ) ) );
        assertEquals( "{\"authentication.database\":true}", plugins( migrate( "permission.logintype", "database" ) ) );
        assertEquals( "{\"authentication.script\":true}", plugins( migrate( "permission.logintype", "external" ) ) );
        // Both the external and the internal login types map to script authentication.
        assertEquals( "{\"authentication.script\":true}", plugins( migrate( "permission.logintype", "internal" ) ) );
        // an activation map that exists already is left alone
        assertEquals( "{\"x\":true}", plugins( migrate( "plugins.activated", "{\"x\":true}", "adhoc.enabled", "true" ) ) );
    }

    @Test
    void urlPermissions() {
        String xml = "<permissions><url pattern=\"*.rpt\"><user name=\"ann\" value=\"3\"/><user name=\"staff\" value=\"2\"/><role name=\"staff\" value=\"1\"/></url>"
                        + "<url pattern=\"/a/*.rpt\"><user name=\"eve\" value=\"1\"/></url><url pattern=\"*\"><user name=\"dan\" value=\"1\"/></url></permissions>";
        Configuration configuration = migrate( "permission.enabled", "true", "permission", xml, "systempermissions", "{\"other\":[\"USER:zed\"]}" );
        assertEquals( "{\"other\":[\"USER:zed\"],\"reporting\":[\"USER:ann\",\"ROLE:staff\",\"USER:dan\"]}", configuration.get( "systempermissions" ) );
        // nothing with bit 1 on a migrated pattern: the permissions stay unset
        assertNull( migrate( "permission.enabled", "true", "permission", "<permissions><url pattern=\"*\"><user name=\"bob\" value=\"2\"/></url></permissions>" )
                        .get( "systempermissions" ) );
        // With permissions disabled the XML is ignored and no system permissions are written.
        assertNull( migrate( "permission.enabled", "false", "permission", xml ).get( "systempermissions" ) );
    }
}
