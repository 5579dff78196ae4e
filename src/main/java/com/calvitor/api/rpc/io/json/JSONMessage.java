/*
 * In-memory form of one message. Ordered header pairs become top-level JSON fields, and ordered
 * bodies go into the body array. JSONMessageDeserializer fills both lists, and
 * JSONMessageSerializer writes them back in list order.
 */
package com.calvitor.api.rpc.io.json;

import java.io.Serializable;
import java.util.ArrayList;

public class JSONMessage implements Serializable
{

  private static final long serialVersionUID = 7169518316939558959L;

  private ArrayList<MessageHeader> _messageHeaders = null;

  private ArrayList<MessageBody> _messageBodies = null;

  public JSONMessage()
  {
    _messageHeaders = new ArrayList<MessageHeader>();
    _messageBodies = new ArrayList<MessageBody>();
  }

  public int getHeaderCount()
  {
    return _messageHeaders.size();
  }

  public MessageHeader getHeader(int pos)
  {
    return _messageHeaders.get(pos);
  }

  /**
   * Returns the live list, so adding or removing through it changes this message directly.
   */
  public ArrayList<MessageHeader> getHeaders()
  {
    return _messageHeaders;
  }

  public void addHeader(MessageHeader header)
  {
    _messageHeaders.add(header);
  }

  public int getBodyCount()
  {
    return _messageBodies.size();
  }

  public MessageBody getBody(int pos)
  {
    return _messageBodies.get(pos);
  }

  public ArrayList<MessageBody> getBodies()
  {
    return _messageBodies;
  }

  public void addBody(MessageBody body)
  {
    _messageBodies.add(body);
  }

}
