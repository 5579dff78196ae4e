/*
 * Ordered list of name and value items that forms one body object. The first item is expected to
 * be id and the second type.
 */
package com.calvitor.api.rpc.io.json;

import com.calvitor.api.rpc.messaging.MessageSyntaxException;

import java.util.ArrayList;

public class MessageBody
{

  public static final String MESSAGE_ID = "id";

  public static final String MESSAGE_TYPE = "type";

  private ArrayList<JsonPair> _items = new ArrayList<JsonPair>();

  public MessageBody()
  {

  }

  /**
   * Places id at index 0 and type at index 1, the positions that getID and getType check.
   */
  protected MessageBody(int id, int type)
  {
    this();
    addItem(new JsonPair(MESSAGE_ID, id));
    addItem(new JsonPair(MESSAGE_TYPE, type));
  }

  /**
   * Reads item 0 by position, so an empty body throws IndexOutOfBoundsException. The data must be
   * an Integer, which readObject gives for numbers Jackson types as INT. A wrong name raises the
   * unchecked MessageSyntaxException.
   */
  public int getID()
  {
    JsonPair jsonPair = getItem(0);
    if (MESSAGE_ID.equals(jsonPair.getName()))
    {
      return ((Integer) jsonPair.getData()).intValue();
    }
    else
    {
      throw new MessageSyntaxException("Failed To Get ID", MESSAGE_ID,
        jsonPair);
    }
  }

  public int getType()
  {
    JsonPair jsonPair = getItem(1);
    if (MESSAGE_TYPE.equals(jsonPair.getName()))
    {
      return ((Integer) jsonPair.getData()).intValue();
    }
    else
    {
      throw new MessageSyntaxException("Failed To Get Type", MESSAGE_TYPE,
        jsonPair);
    }
  }

  public int getItemCount()
  {
    return _items.size();
  }

  public ArrayList<JsonPair> getItems()
  {
    return _items;
  }

  public JsonPair getItem(int pos)
  {
    return _items.get(pos);
  }

  public void addItem(JsonPair item)
  {
    _items.add(item);
  }

}
