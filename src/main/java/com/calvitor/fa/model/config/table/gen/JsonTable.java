/*
 * Holds the rows of one config table in a hash map keyed by each row's own getKey(), filled from a
 * JSON object whose members are row objects. Subclasses supply createItem, which fromJsonWeb,
 * fromJsonLocal and putData call for every new row, and getTableName. The web and local variants
 * differ only in which Jsonable parse or emit method they call. Loading replaces the whole map,
 * while putData and removeData change single rows.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Jsonable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonTable<T extends Jsonable>
{
  private Map<Object, T> datas = new HashMap<Object, T>();
  
  public abstract T createItem();
  
  public abstract String getTableName();
  
  public void fromJsonWeb(String jsonDatas) throws JSONException
  {
    // Clearing comes first, so if parsing fails the table keeps only the rows read before the
    // exception, or none when the outer JSON is malformed.
    datas.clear();
    JSONObject tableData = new JSONObject(jsonDatas);
    Iterator tableKeys = tableData.keys();
    while(tableKeys.hasNext())
    {
      String strKey = (String)tableKeys.next();
      JSONObject objData = tableData.getJSONObject(strKey);
      T t = createItem();
      t.fromJsonWeb(objData);
      // The outer member name is ignored and the row is stored under its own getKey(), so members
      // yielding the same key leave only one row.
      datas.put(t.getKey(), t);
    }
  }
  
  public void fromJsonLocal(String jsonDatas) throws JSONException
  {
    datas.clear();
    JSONObject tableData = new JSONObject(jsonDatas);
    Iterator tableKeys = tableData.keys();
    while(tableKeys.hasNext())
    {
      String strKey = (String)tableKeys.next();
      JSONObject objData = tableData.getJSONObject(strKey);
      T t = createItem();
      t.fromJsonLocal(objData);
      datas.put(t.getKey(), t);
    }
  }
  
  public boolean containsKey(Object key)
  {
    return datas.containsKey(key);
  }
  
  public T getData(Object key)
  {
    return datas.get(key);
  }
  public int getLength() { return datas.size(); }
  
  public T putData(JSONObject data) throws JSONException
  {
    T t = createItem();
    t.fromJsonWeb(data);
    // Returns the row previously stored under the same key, or null if there was none.
    return datas.put(t.getKey(), t);
  }
  
  public T removeData(Object key)
  {
    return datas.remove(key);
  }
  
  public Iterator getKeyIterator()
  {
    return datas.keySet().iterator();
  }
  
  public JSONObject toJsonWeb() throws JSONException
  {
    JSONObject objJsonDatas = new JSONObject();
    Iterator<Entry<Object, T>> it = datas.entrySet().iterator();
    while(it.hasNext())
    {
      Entry<Object, T> entry = it.next();
      T t = entry.getValue();
      JSONObject objJsonData = t.toJsonWeb();
      // Keys go through String.valueOf, so a numeric key such as 7 becomes the member "7".
      objJsonDatas.put(String.valueOf(t.getKey()), objJsonData);
    }
    return objJsonDatas;
  }
  
  public JSONObject toJsonLocal() throws JSONException
  {
    JSONObject objJsonDatas = new JSONObject();
    Iterator<Entry<Object, T>> it = datas.entrySet().iterator();
    while(it.hasNext())
    {
      Entry<Object, T> entry = it.next();
      T t = entry.getValue();
      JSONObject objJsonData = t.toJsonLocal();
      objJsonDatas.put(String.valueOf(t.getKey()), objJsonData);
    }
    return objJsonDatas;
  }

  @Override
  public String toString() {
    try {
      return toJsonWeb().toString();
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }
}
