/*
 * Builds a JSONMessage from a JSON stream with a Jackson streaming parser. readMessage walks the
 * outer object and turns each field before body into a MessageHeader. It then reads body as either
 * an array of objects or a single object. Every value goes through readObject, which yields
 * org.json containers and boxed Java scalars. initialize must run first, and readMessage closes
 * the parser when it ends, so one initialize serves one message.
 */
package com.calvitor.api.rpc.io.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.calvitor.api.rpc.io.MessageDeserializer;
import com.calvitor.api.rpc.io.MessageIOConstants;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONMessageDeserializer implements MessageDeserializer
{

  private JsonParser _jsonParser;

  public void initialize(JsonFactory context, InputStream in)
    throws JsonParseException, IOException
  {
    // With AUTO_CLOSE_SOURCE off, closing the parser leaves the input stream open for the caller
    // to close.
    this._jsonParser = context.createJsonParser(in);
    this._jsonParser.disable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
  }

  /**
   * Close errors are printed, not thrown, so the finally block in readMessage cannot replace an
   * earlier exception.
   */
  public void close()
  {
    try
    {
      if (_jsonParser != null)
      {
        _jsonParser.close();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public void readMessage(JSONMessage jsonMessage, JSONContext context)
    throws ClassNotFoundException, IOException
  {
    try
    {
      // Example: {"h":1,"body":[{"id":1,"type":0}]} yields START_OBJECT, FIELD_NAME h, a number,
      // FIELD_NAME body, START_ARRAY, and then each body object.
      if (_jsonParser.nextToken() != JsonToken.START_OBJECT)
      {
        throw new JsonParseException(new StringBuilder()
          .append(_jsonParser.getCurrentName()).append("Should Be '{'.")
          .toString(), _jsonParser.getCurrentLocation());
      }
      int headerIndex = 0;
      // Steps onto the first field name. Each header pass leaves the parser on its value's last
      // token, so the nextToken at the end of the pass lands on the next field name.
      _jsonParser.nextToken();
      while (_jsonParser.getCurrentName() != MessageIOConstants.MESSAGE_BODY)
      {
        MessageHeader header = new MessageHeader();
        jsonMessage.addHeader(header);
        readHeader(header, headerIndex++);
        _jsonParser.nextToken();
      }

      // After the body name, an array gives zero or more bodies indexed from 0, while a bare
      // object gives exactly one body.
      if (_jsonParser.nextToken() == JsonToken.START_ARRAY)
      {
        int bodyIndex = 0;
        while (_jsonParser.nextToken() != JsonToken.END_ARRAY)
        {
          MessageBody body = new MessageBody();
          jsonMessage.addBody(body);
          readBody(body, bodyIndex++);
        }
      }
      else
      {
        if (_jsonParser.getCurrentToken() == JsonToken.START_OBJECT)
        {
          MessageBody body = new MessageBody();
          jsonMessage.addBody(body);
          readBody(body, 0);
        }
        else
        {
          throw new JsonParseException(new StringBuilder()
            .append(_jsonParser.getCurrentName())
            .append("Should Be '[' or '{'.").toString(),
            _jsonParser.getCurrentLocation());
        }
      }

      // Anything after the body value, including further headers, is rejected here.
      if (_jsonParser.nextToken() != JsonToken.END_OBJECT)
      {
        throw new JsonParseException(new StringBuilder()
          .append(_jsonParser.getCurrentName()).append("Should Be '}'.")
          .toString(), _jsonParser.getCurrentLocation());
      }
    }
    finally
    {
      close();
    }
  }

  private void readHeader(MessageHeader header, int index)
    throws JsonParseException, IOException
  {
    readJsonPair(header, index);
  }

  private void readBody(MessageBody body, int index)
    throws JsonParseException, IOException
  {
    // The caller has already stepped onto the body's START_OBJECT. The loop then reads fields
    // until the matching END_OBJECT.
    if (_jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
    {
      throw new JsonParseException(new StringBuilder()
        .append(_jsonParser.getCurrentName()).append("Should Be '{'.")
        .toString(), _jsonParser.getCurrentLocation());
    }

    int itemIndex = 0;
    while (_jsonParser.nextToken() != JsonToken.END_OBJECT)
    {
      JsonPair jsonPair = new JsonPair();
      body.addItem(jsonPair);
      readJsonPair(jsonPair, itemIndex++);
    }
  }

  /**
   * Expects the parser on a FIELD_NAME. It records the name, steps onto the value, and lets
   * readObject consume it.
   */
  private void readJsonPair(JsonPair item, int index)
    throws JsonParseException, IOException
  {
    String name = _jsonParser.getCurrentName();
    item.setName(name);
    _jsonParser.nextToken();
    Object data = readObject();
    item.setData(data);
  }

  /**
   * Expects the current token to start a value and leaves the parser on that value's last token,
   * which the callers' loops rely on. Objects and arrays recurse into JSONObject and JSONArray,
   * and JSON null gives Java null.
   */
  public Object readObject() throws JsonParseException, IOException
  {
    switch (_jsonParser.getCurrentToken())
    {
      case START_OBJECT:
        JSONObject jsonObject = new JSONObject();
        while (_jsonParser.nextToken() != JsonToken.END_OBJECT)
        {
          String key = _jsonParser.getCurrentName();
          _jsonParser.nextToken();
          Object obj = readObject();
          try
          {
            // org.json's checked JSONException is rewrapped as unchecked because this method
            // declares only parser and IO exceptions.
            jsonObject.put(key, obj);
          }
          catch (JSONException e)
          {
            throw new RuntimeException(e);
          }
        }
        return jsonObject;

      case START_ARRAY:
        JSONArray jsonArray = new JSONArray();
        while (_jsonParser.nextToken() != JsonToken.END_ARRAY)
        {
          jsonArray.put(readObject());
        }
        return jsonArray;

      case VALUE_NULL:
        return null;
      case VALUE_STRING:
        return _jsonParser.getText();
      case VALUE_TRUE:
      case VALUE_FALSE:
        return _jsonParser.getBooleanValue();
      case VALUE_NUMBER_INT:
      case VALUE_NUMBER_FLOAT:
        // Numbers keep the type Jackson reports, so 5 becomes Integer, 5000000000 becomes Long,
        // and 1.5 becomes Double.
        switch (_jsonParser.getNumberType())
        {
          case BIG_INTEGER:
            return _jsonParser.getBigIntegerValue();
          case BIG_DECIMAL:
            return _jsonParser.getDecimalValue();
          case DOUBLE:
            return _jsonParser.getDoubleValue();
          case FLOAT:
            return _jsonParser.getFloatValue();
          case LONG:
            return _jsonParser.getLongValue();
          case INT:
            return _jsonParser.getIntValue();
        }
        return _jsonParser.getBooleanValue();
    }

    throw new JsonParseException("Unknown Type For Field:"
      + _jsonParser.getCurrentName(), _jsonParser.getCurrentLocation());
  }
}
