/*
 * Checks the application description that the reporting plugin supplies. It covers version, name,
 * product name with its expiry date, trial-license URL and its parameters, default port and job
 * count, logo sizes, and the order of remote GUI modules. Trial parameters are built by feeding
 * key/value pairs into configuration settings and reading what the description appends to an empty
 * URL builder. The static Docker and recovery-mode switches are changed inside try blocks and
 * reset in finally, so a failing assertion cannot leave them changed for later tests.
 */
package com.inet.report.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.ConfigurationManager;
import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.RemoteGuiInformation;

import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The application description the plugin gives.
 */
public class ClearReportsApplicationDescriptionTest {

    private final ApplicationDescription description = new ReportingServerPlugin().getApplicationDescription();

    /**
     * Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException
     * when it reads the value for the last key.
     */
    private String trial( String... keyValues ) {
        Map<String, String> values = new HashMap<>();
        for( int i = 0; i < keyValues.length; i += 2 ) {
            values.put( keyValues[i], keyValues[i + 1] );
        }
        StringBuilder url = new StringBuilder();
        description.appendTrialLicenseParameters( url, new ConfigStructureSettings( values ) );
        return url.toString();
    }

    @Test
    void description() throws Exception {
        assertEquals( "20.4", description.getVersion().toString() );
        assertTrue( description.getApplicationName().startsWith( "Example " ) );
        Map<String, String> license = new HashMap<>( Map.of( "displayname", "Plus until {0}", "expires", "2027-1-31", "licensee", "ACME" ) );
        // The license writes the month unpadded as 2027-1-31 and is still read as this date. The
        // expected text uses the JVM's default date format.
        String expires = DateFormat.getDateInstance().format( java.sql.Date.valueOf( "2027-01-31" ) );
        assertEquals( "Plus until " + expires, description.validate( license ).getProductName() );
        license.remove( "expires" );
        // Without an expires entry the {0} placeholder is left in the name as it is.
        assertEquals( "Plus until {0}", description.validate( license ).getProductName() );
        assertTrue( description.getTrialLicenseBrowserURL().startsWith( "https://www.vendor.example/products/clear-reports/trial-license-request?type=Plus&version=20&ip=" ) );
        assertEquals( 9000, description.getDefaultPort() );
        // Only a lower bound is checked, so the exact default job count may vary.
        assertTrue( description.getDefaultNumberOfJobs() >= 5 );
        // Logos exist in 16, 64 and 128 pixels: a request for 40 yields the 64 image and 200
        // yields the 128 one.
        assertTrue( description.getLogoURL( 40 ).getPath().endsWith( "/cricon_64x64.png" ) );
        assertTrue( description.getLogoURL( 200 ).getPath().endsWith( "/cricon_128x128.png" ) );
        assertTrue( description.getLogoURL( 16 ).getPath().endsWith( "/cricon_16x16.png" ) );
    }

    @Test
    void trialLicenseParameters() {
        // The private cloud host comes from server.url with scheme, port and path stripped.
        // Without server.url the URL cannot be built and MalformedURLException escapes.
        assertEquals( "&cloudhost=cr.example.com&type=PrivateCloud",
                      trial( "license.generateTrial.select", "license.generateTrial.privatecloud", "server.url", "https://cr.example.com:9000/" ) );
        assertThrows( MalformedURLException.class, () -> trial( "license.generateTrial.select", "license.generateTrial.privatecloud" ) );
        // The fqdn value is URL-encoded, with %20 for the space.
        assertEquals( "&fqdn=a%20b.example&type=Cloud", trial( "license.generateTrial.select", "license.generateTrial.cloud", "license.generateTrial.fqdn", "a b.example" ) );
        assertEquals( "&domain=example.com&type=Domain",
                      trial( "license.generateTrial.select", "license.generateTrial.domain", "license.generateTrial.domain.name", "example.com" ) );
        assertEquals( "&type=Plus", trial( "license.generateTrial.select", "license.generateTrial.plus" ) );
        assertEquals( "&type=Standard", trial( "license.generateTrial.select", "license.generateTrial.standard" ) );
        // An unknown selection falls back to Standard.
        assertEquals( "&type=Standard", trial( "license.generateTrial.select", "other" ) );
        boolean docker = CoreSystemStructureProvider.isDocker();
        try {
            CoreSystemStructureProvider.setDocker( true );
            // With no selection the type depends on the Docker flag: Domain inside Docker, Plus
            // outside.
            assertEquals( "&type=Domain", trial() );
            CoreSystemStructureProvider.setDocker( false );
            assertEquals( "&type=Plus", trial() );
        } finally {
            // The saved Docker value is put back even when an assertion above fails.
            CoreSystemStructureProvider.setDocker( docker );
        }
    }

    @Test
    void remoteGuiModules() {
        RemoteGuiInformation info = description.getRemoteGuiInformation();
        assertEquals( List.of( "/remotedesigner", "/adhoc", "/repositorybrowser" ), info.getModulePriority().getPriorityModules() );
        // Other modules holds one empty string, not an empty list.
        assertEquals( List.of( "" ), info.getModulePriority().getOtherModules() );
        assertNotNull( info.getLogoURL() );
        try {
            // Recovery mode swaps the priority modules for the configuration manager, maintenance
            // and data source paths.
            ConfigurationManager.setRecoveryMode( true );
            info = description.getRemoteGuiInformation();
            assertEquals( List.of( "/configmanager", "/maintenance", "/datasource" ), info.getModulePriority().getPriorityModules() );
        } finally {
            ConfigurationManager.setRecoveryMode( false );
        }
    }
}
