package com.inet.report.jsonrpc;

/**
 * The result of a JSON-RPC request.
 */
public class JsonRpcResult {

  private final String jsonrpc = "2.0";

  private final Object id;

  private final Object result;

  /**
   * Creates a result.
   *
   * @param id the id of the request
   * @param result the result value
   */
  public JsonRpcResult( Object id, Object result ) {
    this.id = id;
    this.result = result;
  }
}
