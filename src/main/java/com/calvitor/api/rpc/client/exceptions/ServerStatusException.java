/*
 * Wraps an error body returned by the server. The int constants name codes that getCode may
 * return, and both code and message are read from the wrapped ResponseErrorBody on every call.
 */
package com.calvitor.api.rpc.client.exceptions;

import com.calvitor.api.rpc.io.json.ResponseErrorBody;

public class ServerStatusException extends Exception
{

  private static final long serialVersionUID = -5452699123198846596L;

  private ResponseErrorBody _errorBody;

  public static int DEFAULT_CODE = 0;

  public static int INVALID_CONTENT_TYPE = 1;

  public static int INVALID_MESSAGE_SYNTAX = 2;

  public static int INVALID_REQUEST_TYPE = 3;

  public static int GZIP_DECODE_FAIL = 4;

  public static int GZIP_ENCODE_FAIL = 5;

  public static int JSON_DECODE_FAIL = 6;

  public static int JSON_ENCODE_FAIL = 7;

  public static int SERVICE_NOT_FOUND = 8;

  public static int METHOD_NOT_FOUND = 9;

  public static int METHOD_DENY_ACCESS = 10;

  public static int EMPTY_REQUEST_CONTENT = 11;

  /**
   * Exception's own message is never set here, so getMessage returns null. Use message() for the
   * server's text.
   */
  public ServerStatusException(ResponseErrorBody errorBody)
  {
    _errorBody = errorBody;
  }

  /**
   * Reads through to the body each time, so a null errorBody fails only when a getter or toString
   * runs.
   */
  public int getCode()
  {
    return _errorBody.getCode();
  }

  public String message()
  {
    return _errorBody.getMessage();
  }

  public String toString()
  {
    String temp = new StringBuilder("ServerStatusException \n")
      .append("\tcode: ").append(_errorBody.getCode()).append('\n')
      .append("\tmessage: ").append(_errorBody.getMessage()).toString();
    return temp;
  }

}
