package com.inet.report.jsonrpc;

import com.inet.lib.json.JsonTypeResolver;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Abstract base implementation for {@link JsonRpcPacketHandler} that offers JSON
 * stream parsing for {@link JsonRpcRequest} and JSON stream writing for
 * {@link JsonRpcResult} and allows for subclasses to simply work with the
 * concrete objects.
 *
 */
public abstract class AbstractJsonRpcPacketHandler implements JsonRpcPacketHandler {

  private final JsonTypeResolver typeResolver;

  /**
   * Constructs a new {@link AbstractJsonRpcPacketHandler}.
   *
   * @param typeResolver {@link JsonTypeResolver} that will be used to
   * deserialize the {@link JsonRpcRequest}.
   */
  public AbstractJsonRpcPacketHandler( JsonTypeResolver typeResolver ) {
    this.typeResolver = typeResolver;
  }

  /**
   * Final so that every handler shares one wire format: the whole request is parsed with the
   * resolver before the subclass runs, and the result is written only after the subclass returns.
   * A parse failure throws before the subclass is called.
   */
  @Override
  public final void handle( HttpServletRequest request, Reader jsonData, Writer output ) throws IOException {
    // JSON is the shared converter from the interface, the same one the servlet uses for its error
    // responses.
    JsonRpcRequest rpcRequest = JSON.fromJson( jsonData, JsonRpcRequest.class, typeResolver );
    JsonRpcResult rpcResult = handle( request, rpcRequest );
    JSON.toJson( rpcResult, output );
  }

  /**
   * Handle a Json RPC request
   *
   * @param request the http request
   * @param rpcRequest the parsed JsonRPC request
   * @return the {@link JsonRpcResult}, for example a {@link JsonRpcResultError}.
   */
  protected abstract JsonRpcResult handle( HttpServletRequest request, JsonRpcRequest rpcRequest );
}
