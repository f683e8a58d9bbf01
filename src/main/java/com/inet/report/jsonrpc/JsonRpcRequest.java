package com.inet.report.jsonrpc;

/**
 * A JSON-RPC request: the method to call, its parameters and the id of the request.
 */
public class JsonRpcRequest {

  private String jsonrpc;

  private String method;

  private Object params;

  private Object id;

  /**
   * Returns the id of the request, which the result repeats.
   *
   * @return the id, may be null
   */
  public Object getId() {
    return id;
  }

  /**
   * Returns the name of the method to call.
   *
   * @return the method
   */
  public String getMethod() {
    return method;
  }

  /**
   * Returns the parameters of the call, of the type that the handler's type resolver names.
   *
   * @return the parameters, may be null
   */
  public Object getParams() {
    return params;
  }
}
