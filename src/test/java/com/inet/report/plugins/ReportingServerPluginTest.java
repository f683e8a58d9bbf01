/*
 * Checks what the reporting plugin registers with a plugin manager and with a help container. The
 * result depends on the core plugin id and the list of loaded plugins given to the manager.
 * Registered objects are compared by their simple class names joined with commas, so both the set
 * and the order of registrations are asserted. Each extension case also checks that the bitmap
 * decoder and the report error handler provider are present.
 */
package com.inet.report.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.http.PluginServlet;
import com.inet.http.error.ServletErrorHandlerProvider;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.HelpPage;
import com.inet.plugin.help.HelpProviderImpl;
import com.inet.plugin.webapi.api.WebAPIExtension;
import com.inet.report.encode.Decoder;
import com.inet.usersandgroups.UsersAndGroups;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * What the plugin registers, depending on the core plugin and the loaded plugins.
 */
public class ReportingServerPluginTest {

    private static String names( List<?> list ) {
        return list.stream().map( o -> o.getClass().getSimpleName() ).collect( Collectors.joining( "," ) );
    }

    private static ServerPluginManager register( String core, String... loaded ) {
        ServerPluginManager spm = new ServerPluginManager( core, loaded );
        new ReportingServerPlugin().registerExtension( spm );
        // These two registrations are expected for every core, null included.
        assertEquals( "BMPDecoder", names( spm.get( Decoder.class ) ) );
        assertEquals( "ReportErrorHandlerProvider", names( spm.get( ServletErrorHandlerProvider.class ) ) );
        return spm;
    }

    @Test
    void registerExtension() {
        // With reporting as core, the plugin adds the application description, both structure
        // providers and three servlets. Without webapi.core loaded, no web API extension appears.
        ServerPluginManager spm = register( "reporting", "reporting" );
        assertEquals( 1, spm.get( ApplicationDescription.class ).size() );
        assertEquals( "ClearReportsStructureProvider,ReportingStructureProvider", names( spm.get( ConfigStructureProvider.class ) ) );
        assertEquals( "ReportPluginServlet,ViewerPluginServlet,JsonRpcServlet", names( spm.get( PluginServlet.class ) ) );
        // The third servlet, JsonRpcServlet, is mounted at /jsonrpc.
        assertEquals( "/jsonrpc", spm.get( PluginServlet.class ).get( 2 ).getPathSpec() );
        assertTrue( spm.get( WebAPIExtension.class ).isEmpty() );

        // Under the designer core with webapi.core loaded, the application description stays and
        // the web API extension is added.
        spm = register( "designer", "webapi.core", "remotegui" );
        assertEquals( 1, spm.get( ApplicationDescription.class ).size() );
        assertEquals( "ReportingWebAPIExtension", names( spm.get( WebAPIExtension.class ) ) );

        // Under pdfc only the JSON-RPC servlet remains, and webapi.core being loaded still adds no
        // web API extension.
        spm = register( "pdfc", "webapi.core" );
        assertTrue( spm.get( ApplicationDescription.class ).isEmpty() );
        assertEquals( "", names( spm.get( ConfigStructureProvider.class ) ) );
        assertEquals( "JsonRpcServlet", names( spm.get( PluginServlet.class ) ) );
        assertTrue( spm.get( WebAPIExtension.class ).isEmpty() );

        // With no core, only the reporting structure provider is registered.
        spm = register( null );
        assertTrue( spm.get( ApplicationDescription.class ).isEmpty() );
        assertEquals( "ReportingStructureProvider", names( spm.get( ConfigStructureProvider.class ) ) );
    }

    private static List<HelpProviderImpl> help( String core, String... loaded ) {
        // The manager is not kept. registerHelp receives only the container, yet its result
        // follows the core and loaded list given here.
        new ServerPluginManager( core, loaded );
        HelpProviderContainer container = new HelpProviderContainer();
        new ReportingServerPlugin().registerHelp( container );
        return container.getProviders();
    }

    private static String keys( List<HelpProviderImpl> providers ) {
        return providers.stream().map( HelpProviderImpl::getKey ).collect( Collectors.joining( "," ) );
    }

    @Test
    void registerHelp() {
        assertEquals( "documentation,release-information,javaviewer,configuration", keys( help( "reporting" ) ) );
        List<HelpProviderImpl> providers = help( "reporting", "usersandgroupsmanager", "webapi.core" );
        // usersandgroups is inserted third and webapi appended last when their plugins are loaded.
        assertEquals( "documentation,release-information,usersandgroups,javaviewer,configuration,webapi", keys( providers ) );
        // The users-and-groups help is guarded by the manager permission.
        assertEquals( UsersAndGroups.PERMISSION_USERS_AND_GROUPS_MANAGER, providers.get( 2 ).getPermission() );
        assertTrue( providers.get( 4 ).isVisible( new HelpPage( "Security" ) ) );
        // Under pdfc no help is registered, even with the users-and-groups manager loaded.
        assertEquals( "", keys( help( "pdfc", "usersandgroupsmanager" ) ) );
        // An unknown core keeps javaviewer, configuration and webapi, but drops documentation,
        // release information and users and groups.
        assertEquals( "javaviewer,configuration,webapi", keys( help( "other", "usersandgroupsmanager", "webapi.core" ) ) );

        providers = help( "designer" );
        assertEquals( "documentation,release-information,javaviewer,configuration", keys( providers ) );
        // Index 3 is the configuration help. Under designer it hides the Security page but shows
        // general, while under reporting, at index 4, Security is visible.
        assertFalse( providers.get( 3 ).isVisible( new HelpPage( "Security" ) ) );
        assertTrue( providers.get( 3 ).isVisible( new HelpPage( "general" ) ) );
    }
}
