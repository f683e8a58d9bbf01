package com.inet.report.jsonrpc;

import com.inet.lib.json.Json;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Handles the JSON-RPC requests of one command. Plugins register their handlers with the
 * plugin manager; {@link JsonRpcServlet} directs each request to the handler of the command
 * in its url path.
 */
public interface JsonRpcPacketHandler {

  /**
   * The JSON converter that handlers and the servlet share.
   */
  Json JSON = new Json();

  /**
   * Returns the command this handler serves, the first path segment after "/jsonrpc/".
   *
   * @return the command
   */
  String getCommand();

  /**
   * Handles a request.
   *
   * @param request the http request
   * @param jsonData the JSON request body
   * @param output the writer for the JSON response body
   * @throws IOException if reading or writing fails
   */
  void handle( HttpServletRequest request, Reader jsonData, Writer output ) throws IOException;
}
