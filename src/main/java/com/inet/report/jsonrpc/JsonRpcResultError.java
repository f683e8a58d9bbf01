package com.inet.report.jsonrpc;

/**
 * The result of a JSON-RPC request that failed.
 */
public class JsonRpcResultError extends JsonRpcResult {

  private final Error error;

  /**
   * Creates an error result.
   *
   * @param id the id of the request, may be null
   * @param code the error code
   * @param message the error message
   */
  public JsonRpcResultError( Object id, int code, String message ) {
    super( id, null );
    error = new Error( code, message );
  }

  /**
   * The error object of the result.
   */
  private static class Error {

    private final int code;

    private final String message;

    Error( int code, String message ) {
      this.code = code;
      this.message = message;
    }
  }
}
