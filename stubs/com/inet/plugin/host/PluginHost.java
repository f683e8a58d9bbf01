/*
 * Stand-in for the plugin server that hosts the reporting plugin: it creates the plugin manager
 * and the configuration manager, calls the plugins' hooks in the server's order, runs the
 * registered configuration migrators and serves the registered plugin servlets with Jetty on
 * localhost. Settings (system properties): "port" (default: the application's default port) and
 * "config" (a properties file with the configuration; default: an empty one in memory).
 */
package com.inet.plugin.host;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.http.PluginServlet;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.plugins.ReportingServerPlugin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Starts the reporting plugin in an HTTP server.
 */
public class PluginHost {

    /**
     * Starts the server and waits until it stops.
     *
     * @param args not used
     * @throws Exception if the server can not start
     */
    public static void main( String[] args ) throws Exception {
        String config = System.getProperty( "config" );
        Server server = start( Integer.getInteger( "port", -1 ), config == null ? new Configuration() : new Configuration( Path.of( config ) ) );
        System.out.println( "Serving on " + server.getURI() );
        server.join();
    }

    /**
     * Loads the reporting plugin and the given other plugins and starts the HTTP server.
     *
     * @param port the port, 0 for a free one, negative for the application's default port
     * @param configuration the configuration of the server
     * @param otherPlugins plugins loaded after the reporting plugin, each with a {@link PluginInfo}
     * @return the started server
     * @throws Exception if the server can not start
     */
    public static Server start( int port, Configuration configuration, ServerPlugin... otherPlugins ) throws Exception {
        List<ServerPlugin> plugins = new ArrayList<>( List.of( new ReportingServerPlugin() ) );
        plugins.addAll( List.of( otherPlugins ) );
        List<PluginInfo> infos = plugins.stream().map( plugin -> plugin.getClass().getAnnotation( PluginInfo.class ) ).collect( Collectors.toList() );
        ServerPluginManager spm = new ServerPluginManager( infos.get( 0 ).id(), infos.stream().map( PluginInfo::id ).toArray( String[]::new ) );
        ConfigurationManager configurationManager = new ConfigurationManager( configuration );
        for( int i = 0; i < plugins.size(); i++ ) {
            plugins.get( i ).preInit( new ServerPluginDescription( infos.get( i ) ) );
        }
        HelpProviderContainer help = new HelpProviderContainer();
        plugins.forEach( plugin -> plugin.registerExtension( spm ) );
        plugins.forEach( plugin -> plugin.registerHelp( help ) );
        plugins.forEach( plugin -> plugin.init( spm ) );
        configurationManager.migrate();

        Server server = new Server();
        ServerConnector connector = new ServerConnector( server );
        connector.setHost( "localhost" );
        connector.setPort( port >= 0 ? port : spm.get( ApplicationDescription.class ).get( 0 ).getDefaultPort() );
        server.addConnector( connector );
        ServletContextHandler context = new ServletContextHandler();
        for( PluginServlet servlet : spm.get( PluginServlet.class ) ) {
            context.addServlet( new ServletHolder( servlet ), servlet.getPathSpec() + "/*" );
        }
        server.setHandler( context );
        server.start();
        return server;
    }
}
