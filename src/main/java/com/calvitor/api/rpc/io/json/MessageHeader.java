/*
 * A JsonPair subtype that marks the top-level fields of a message outside its body.
 */
package com.calvitor.api.rpc.io.json;

public class MessageHeader extends JsonPair
{

  private static final long serialVersionUID = -1021430421861921538L;

  public MessageHeader()
  {
  }

  public MessageHeader(String name, Object data)
  {
    super(name, data);
  }

}
