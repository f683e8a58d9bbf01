/*
 * Routes JSON-RPC calls to the packet handler that matches the command in the URL. At init it
 * gathers every JsonRpcPacketHandler from the server plugin manager into a static table keyed by
 * its command. On each request it takes the first path segment as the command and unwraps a gzip
 * body if needed. It then hands the handler an encoded reader and a lazy writer. A bad URL, an
 * unknown command or any failure is answered with a JsonRpcResultError as UTF-8 JSON, while an
 * AccessDeniedException goes to the server error page.
 */
package com.inet.report.jsonrpc;

import com.inet.http.PluginServlet;
import com.inet.http.error.ServletErrorHandler;
import com.inet.lib.io.UTF8StreamWriter;
import com.inet.lib.json.EncodedReader;
import com.inet.lib.json.LazyEncodedWriter;
import com.inet.permissions.AccessDeniedException;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.BaseUtils;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.annotation.Nonnull;

/**
 * Serves requests for the JsonRpc. This servlet directs to the appropriate
 * {@link JsonRpcPacketHandler} using the implementation found for the
 * {@link JsonRpcPacketHandler#getCommand()} value. Because the command is
 * taken from the url path, the handlers can be served without the need to write
 * additional {@link PluginServlet}s.
 *
 */
public class JsonRpcServlet extends HttpServlet implements PluginServlet {

  /**
   * Static, so it is shared by every instance of the servlet; a handler whose command is already
   * present replaces the earlier one.
   */
  private final static Hashtable<String, JsonRpcPacketHandler> handlersByCommand = new Hashtable<>();

  /**
   * {@inheritDoc}
   */
  @Override
  public void init( ServletConfig config ) throws ServletException {
    super.init( config );

    try {
      ServerPluginManager pluginManager = ServerPluginManager.getInstance();
      List<JsonRpcPacketHandler> handlers = pluginManager.get( JsonRpcPacketHandler.class );

      for( JsonRpcPacketHandler handler : handlers ) {
        handlersByCommand.put( handler.getCommand(), handler );
      }
    } catch( Throwable t ) {
      // The failure is only logged, so the servlet still starts with whatever handlers were stored
      // before it.
      BaseUtils.error( t );
    }
  }

  @Override
  public @Nonnull String getPathSpec() {
    return "/jsonrpc";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void service( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException {
    try {
      String cmd = req.getPathInfo();
      // Null path info or a bare "/" leaves no command to look up.
      if( cmd == null || cmd.length() <= 1 ) {
        // invalid command
        writeErrorResponse( res, "Invalid Json RPC Url: " + cmd );
        return;
      }
      // Example: "/designer_drive/x" finds '/' at 15 and yields "designer_drive"; "/abc" has none,
      // so the end 4 is used and the command is "abc".
      int pathSeparatorPos = cmd.indexOf( '/', 1 );
      if( pathSeparatorPos < 0 ) {
        pathSeparatorPos = cmd.length();
      }
      cmd = cmd.substring( 1, pathSeparatorPos );

      InputStream inp = req.getInputStream();
      String contentEncoding = req.getHeader( "Content-Encoding" );
      if( contentEncoding != null && contentEncoding.equalsIgnoreCase( "gzip" ) ) {
        inp = new GZIPInputStream( inp );
      }

      // Try-with-resources closes the reader whether a handler ran or the not-found error was
      // written.
      try ( EncodedReader en = new EncodedReader( inp ) ) {
        JsonRpcPacketHandler handler = handlersByCommand.get( cmd );
        if( handler != null ) {
          res.setContentType( "application/binary-json" );

          ServletOutputStream servletOutp = res.getOutputStream();
          LazyEncodedWriter ew = new LazyEncodedWriter( en, servletOutp );
          handler.handle( req, en, ew );
          ew.close();
        } else {
          writeErrorResponse( res, getNotFoundMessage( cmd ) );
        }
      }
    } catch( AccessDeniedException e ) {
      // Caught before Throwable so access problems get the error page instead of a JSON error.
      ServletErrorHandler.sendErrorPage( req, res, e );
    } catch( Throwable t ) {
      BaseUtils.error( t );
      writeErrorResponse( res, "Exception occurred while handling the request on the server: " + t.toString() );
    }
  }

  /**
   * The "designer_drive" command gets a message that names the two plugins it needs; every other
   * command gets the generic hint.
   */
  private static String getNotFoundMessage( String cmd ) {
    if( "designer_drive".equals( cmd ) ) {
      return "The command cannot be found: " + cmd + "\nThe i-net Designer and Drive plugins are required on the i-net Clear Reports server. Ensure that both plugins are installed, activated and error-free. See the server's local plugin store for details.";
    }
    return "The command cannot be found: " + cmd + "\nAre the required plugins for this interface installed, activated and error-free? See the server's local plugin store for details.";
  }

  private static void writeErrorResponse( HttpServletResponse res, String msg ) throws IOException {
    // Uses a different content type from the handler path ("application/binary-json"), so clients
    // can tell an error from a normal result.
    res.setContentType( "application/error-json" );
    ServletOutputStream o = res.getOutputStream();
    Writer ut = new UTF8StreamWriter( o );
    JsonRpcResultError error = new JsonRpcResultError( null, 0, msg );
    JsonRpcPacketHandler.JSON.toJson( error, ut );
    ut.close();
  }
}
