/*
 * Contract for writing a whole JSONMessage, or single values, to an output stream.
 */
package com.calvitor.api.rpc.io;

import com.fasterxml.jackson.core.JsonFactory;
import com.calvitor.api.rpc.io.json.JSONMessage;

import java.io.IOException;
import java.io.OutputStream;

/*
 * Writes A JSONMessage Or Other Message Format To An Output Stream.
 */
public abstract interface MessageSerializer
{

  /**
   * In JSONMessageSerializer this creates the generator that the write methods use, so it must
   * come first.
   */
  public abstract void initialize(JsonFactory jsonFactory, OutputStream out)
    throws IOException;

  public abstract void writeMessage(JSONMessage jsonMessage) throws IOException;

  public abstract void writeObject(Object paramObject) throws IOException;

  public abstract void close() throws IOException;
}
