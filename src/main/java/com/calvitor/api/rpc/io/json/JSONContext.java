/*
 * Holds the request message and the response message of one exchange.
 */
package com.calvitor.api.rpc.io.json;

/**
 * A simple data wrapper class to host all instances of messages.
 * 
 */
public class JSONContext
{

  private JSONMessage _requestMessage;

  private JSONMessage _responseMessage;

  public void setRequestMessage(JSONMessage requestMessage)
  {
    this._requestMessage = requestMessage;
  }

  /**
   * Creates an empty message on first access, so this never returns null. Later calls return that
   * same instance until the setter replaces it. Setting null makes the next get create a fresh
   * message.
   */
  public JSONMessage getRequestMessage()
  {
    if (_requestMessage == null)
    {
      _requestMessage = new JSONMessage();
    }
    return _requestMessage;
  }

  public void setResponseMessage(JSONMessage responseMessage)
  {
    this._responseMessage = responseMessage;
  }

  public JSONMessage getResponseMessage()
  {
    if (_responseMessage == null)
    {
      _responseMessage = new JSONMessage();
    }
    return _responseMessage;
  }

}
