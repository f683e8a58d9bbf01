package com.inet.report.jsonrpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.Configuration;
import com.inet.config.ConfigKey;
import com.inet.lib.json.JsonTypeResolver;
import com.inet.permissions.AccessDeniedException;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.host.PluginHost;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the host with the plugin on a free port and talks JSON-RPC over HTTP to it.
 */
public class JsonRpcServletTest {

  private static Server server;

  private static Configuration configuration;

  @BeforeAll
  static void start() throws Exception {
    configuration = new Configuration();
    configuration.put( ConfigKey.ADHOC_ENABLED.getKey(), "true" );
    server = PluginHost.start( 0, configuration, new CountPlugin() );
  }

  /**
   * Another plugin with a handler that reads the params as a list and answers their count.
   */
  @PluginInfo( id = "count" )
  static class CountPlugin implements ServerPlugin {
    @Override
    public void registerExtension( ServerPluginManager spm ) {
      JsonTypeResolver resolver = ( parent, property ) -> property.equals( "params" ) ? List.class : null;
      spm.register( JsonRpcPacketHandler.class, new AbstractJsonRpcPacketHandler( resolver ) {
        @Override
        public String getCommand() {
          return "count";
        }

        @Override
        protected JsonRpcResult handle( HttpServletRequest request, JsonRpcRequest rpcRequest ) {
          if( "secret".equals( rpcRequest.getMethod() ) ) {
            throw new AccessDeniedException( "denied", 0 );
          }
          return new JsonRpcResult( rpcRequest.getId(), rpcRequest.getMethod() + ":" + ((List<?>)rpcRequest.getParams()).size() );
        }
      } );
    }

    @Override
    public void preInit( ServerPluginDescription description ) {
    }

    @Override
    public void registerHelp( HelpProviderContainer helpProviderContainer ) {
    }

    @Override
    public void init( ServerPluginManager spm ) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }
  }

  @AfterAll
  static void stop() throws Exception {
    server.stop();
  }

  private static HttpResponse<String> post( String path, byte[] body, boolean gzip ) throws Exception {
    HttpRequest.Builder request = HttpRequest.newBuilder( URI.create( server.getURI().toString().replaceAll( "/$", "" ) + path ) )
                                             .POST( HttpRequest.BodyPublishers.ofByteArray( body ) );
    if( gzip ) {
      request.header( "Content-Encoding", "gzip" );
    }
    return HttpClient.newHttpClient().send( request.build(), HttpResponse.BodyHandlers.ofString( StandardCharsets.UTF_8 ) );
  }

  @Test
  void startMigratesTheConfiguration() {
    assertEquals( "{\"adhoc\":true}", configuration.get( ConfigKey.PLUGINS_ACTIVATED.getKey() ) );
  }

  @Test
  void commandGoesToItsHandler() throws Exception {
    byte[] body = "{\"jsonrpc\":\"2.0\",\"method\":\"äöü\",\"params\":[\"a\",\"b\"],\"id\":7}".getBytes( StandardCharsets.UTF_8 );
    HttpResponse<String> response = post( "/jsonrpc/count/ignored", body, false );
    assertEquals( "application/binary-json", response.headers().firstValue( "Content-Type" ).get(), response.body() );
    assertEquals( "{\"jsonrpc\":\"2.0\",\"id\":7,\"result\":\"äöü:2\"}", response.body() );

    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    try( GZIPOutputStream out = new GZIPOutputStream( zipped ) ) {
      out.write( body );
    }
    assertEquals( response.body(), post( "/jsonrpc/count", zipped.toByteArray(), true ).body() );
  }

  @Test
  void errors() throws Exception {
    HttpResponse<String> response = post( "/jsonrpc/unknown", new byte[0], false );
    assertEquals( "application/error-json", response.headers().firstValue( "Content-Type" ).get() );
    assertEquals( "{\"error\":{\"code\":0,\"message\":\"The command cannot be found: unknown\\nAre the required plugins for this interface installed, activated and error-free? See the server\\u0027s local plugin store for details.\"},\"jsonrpc\":\"2.0\"}",
                  response.body() );
    assertTrue( post( "/jsonrpc/designer_drive", new byte[0], false ).body().contains( "Designer and Drive plugins are required" ) );
    assertTrue( post( "/jsonrpc", new byte[0], false ).body().contains( "Invalid Json RPC Url: null" ) );
    assertEquals( 403, post( "/jsonrpc/count", "{\"method\":\"secret\"}".getBytes(), false ).statusCode() );
    // a body that is no JSON makes the handler fail
    assertTrue( post( "/jsonrpc/count", "{".getBytes(), false ).body().contains( "Exception occurred while handling the request on the server" ) );
  }
}
