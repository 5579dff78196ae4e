/*
 * Writes a JSONMessage as one JSON object through a Jackson generator. Each header becomes a
 * top-level field, and then every body goes into a body array as an object of its items. All
 * values pass through writeObject, which recurses into lists, arrays, maps and org.json
 * containers, so values produced by readObject can be written back. initialize must come first,
 * and writeMessage flushes but leaves closing to close.
 */
package com.calvitor.api.rpc.io.json;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.calvitor.api.rpc.io.MessageIOConstants;
import com.calvitor.api.rpc.io.MessageSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONMessageSerializer implements MessageSerializer
{

  private JsonGenerator _jsonGenerator;

  public void initialize(JsonFactory context, OutputStream out)
    throws IOException
  {
    // Output is UTF-8. Unlike the parser in JSONMessageDeserializer, this generator's auto-close
    // setting is left as the factory has it.
    this._jsonGenerator = context.createJsonGenerator(out, JsonEncoding.UTF8);
  }

  public void close() throws IOException
  {
    if (_jsonGenerator != null)
    {
      _jsonGenerator.close();
    }
  }

  public void writeMessage(JSONMessage jsonMessage) throws IOException
  {
    _jsonGenerator.writeStartObject();

    // Write Headers
    int n = jsonMessage.getHeaderCount();
    for (int i = 0; i < n; i++)
    {
      MessageHeader messageHeader = jsonMessage.getHeader(i);
      writeHeader(messageHeader);
    }

    // Write Bodies
    _jsonGenerator.writeFieldName(MessageIOConstants.MESSAGE_BODY);
    // body is always written as an array, even with zero bodies ("body":[]) or with one. Output
    // therefore never uses the single-object form that the deserializer also accepts.
    _jsonGenerator.writeStartArray();
    n = jsonMessage.getBodyCount();
    for (int i = 0; i < n; i++)
    {
      MessageBody messageBody = jsonMessage.getBody(i);
      writeBody(messageBody);
    }
    _jsonGenerator.writeEndArray();

    // End Message
    _jsonGenerator.writeEndObject();

    // Pushes buffered output to the stream without closing the generator or the stream.
    _jsonGenerator.flush();
  }

  /**
   * Type checks run in order and the first match wins. Anything unmatched, such as an arbitrary
   * bean, throws JsonGenerationException.
   */
  public void writeObject(Object object) throws IOException
  {
    // JSONObject.NULL is org.json's null marker. Testing it first turns both it and Java null into
    // JSON null instead of letting the marker reach the unsupported-type branch.
    if (object == null || JSONObject.NULL.equals(object))
    {
      _jsonGenerator.writeNull();
    }
    else
    {
      // Raw Type Output.
      if (object instanceof BigInteger)
      {
        _jsonGenerator.writeNumber((BigInteger) object);
      }
      else if (object instanceof Long)
      {
        _jsonGenerator.writeNumber(((Long) object).longValue());
      }
      else if (object instanceof Integer)
      {
        _jsonGenerator.writeNumber(((Integer) object).intValue());
      }
      else if (object instanceof BigDecimal)
      {
        _jsonGenerator.writeNumber((BigDecimal) object);
      }
      else if (object instanceof Double)
      {
        _jsonGenerator.writeNumber(((Double) object).doubleValue());
      }
      else if (object instanceof Float)
      {
        _jsonGenerator.writeNumber(((Float) object).floatValue());
      }
      else if (object instanceof Boolean)
      {
        _jsonGenerator.writeBoolean(((Boolean) object).booleanValue());
      }
      else if (object instanceof String)
      {
        _jsonGenerator.writeString((String) object);
      }
      else if (object instanceof Character)
      {
        _jsonGenerator.writeString(Character
          .toString(((Character) object).charValue()));
      }
      else if (object instanceof List)
      {
        // List Type Output.
        _jsonGenerator.writeStartArray();
        List<?> valueList = (List<?>) object;
        Iterator<?> it = valueList.iterator();
        while (it.hasNext())
        {
          writeObject(it.next());
        }
        _jsonGenerator.writeEndArray();
      }
      else if (object.getClass().isArray())
      {
        // Array Type Output.
        _jsonGenerator.writeStartArray();
        // Array.get boxes primitive elements, so an int[] {1,2} reaches writeObject as Integer
        // values and is written as [1,2].
        int length = Array.getLength(object);
        for (int i = 0; i < length; i++)
        {
          writeObject(Array.get(object, i));
        }
        _jsonGenerator.writeEndArray();
      }
      else if (object instanceof JSONArray)
      {
        _jsonGenerator.writeStartArray();
        JSONArray valueArray = (JSONArray) object;
        int length = valueArray.length();
        for (int i = 0; i < length; i++)
        {
          try
          {
            writeObject(valueArray.get(i));
          }
          catch (JSONException e)
          {
            // The checked JSONException is wrapped as unchecked to fit this method's IOException
            // signature.
            throw new RuntimeException(e);
          }
        }
        _jsonGenerator.writeEndArray();
      }
      else if (object instanceof Map)
      {
        Map<?, ?> valueMap = (Map<?, ?>) object;
        _jsonGenerator.writeStartObject();
        Iterator<?> it = valueMap.keySet().iterator();
        while (it.hasNext())
        {
          // Map keys must be Strings, and any other key type fails this cast with
          // ClassCastException.
          String key = (String) it.next();
          Object itemValue = valueMap.get(key);
          _jsonGenerator.writeFieldName(key);
          writeObject(itemValue);
        }
        _jsonGenerator.writeEndObject();
      }
      else if (object instanceof JSONObject)
      {
        JSONObject valueMap = (JSONObject) object;
        _jsonGenerator.writeStartObject();
        try
        {
          for (Iterator<?> it = valueMap.keys(); it.hasNext();)
          {
            String key = (String) it.next();
            Object itemValue = valueMap.get(key);
            _jsonGenerator.writeFieldName(key);
            writeObject(itemValue);
          }
        }
        catch (JSONException e)
        {
          throw new RuntimeException(e);
        }
        _jsonGenerator.writeEndObject();
      }
      else
      {
        // Not Found Output Type.
        throw new JsonGenerationException("Unsupported Type :"
          + object.getClass().getName());
      }
    }
  }

  /**
   * Writes a bare field into the already open outer object, so headers must be written after
   * writeStartObject and before the body field.
   */
  private void writeHeader(MessageHeader header)
    throws JsonGenerationException, IOException
  {
    _jsonGenerator.writeFieldName(header.getName());
    writeObject(header.getData());
  }

  private void writeBody(MessageBody body) throws JsonGenerationException,
    IOException
  {
    // Fields follow item order, so id and type come first when the body was built by the
    // MessageBody constructor.
    _jsonGenerator.writeStartObject();
    int n = body.getItemCount();
    for (int i = 0; i < n; i++)
    {
      JsonPair jsonPair = body.getItem(i);
      _jsonGenerator.writeFieldName(jsonPair.getName());
      writeObject(jsonPair.getData());
    }
    _jsonGenerator.writeEndObject();
  }

}
