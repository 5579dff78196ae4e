/*
 * Name and value pair used for headers and body items. The data may be anything readObject
 * produces or writeObject accepts, such as boxed numbers, strings, lists, maps or org.json
 * containers.
 */
package com.calvitor.api.rpc.io.json;

import java.io.Serializable;

public class JsonPair implements Serializable
{

  private static final long serialVersionUID = 8872467851431261165L;

  private String _name;

  private Object _data;

  public JsonPair()
  {
  }

  public JsonPair(String name, Object data)
  {
    _name = name;
    _data = data;
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  public Object getData()
  {
    return _data;
  }

  public void setData(Object data)
  {
    this._data = data;
  }

}
