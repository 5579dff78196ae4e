package com.calvitor.api.rpc.io;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.calvitor.api.rpc.io.json.JSONContext;
import com.calvitor.api.rpc.io.json.JSONMessage;

import java.io.IOException;
import java.io.InputStream;

/*
 * An Interface Design And Follow GoF Design Pattern Of Builder.
 * For Generating A JSONMessage Or Other Message Format From An Input Stream;
 * 
 * 用来分析解析消息，产生相应的消息格式对象。实现GoF的Builder模式
 */
public abstract interface MessageDeserializer
{

  /**
   * Must be called before readMessage or readObject, which use the parser created here.
   */
  public abstract void initialize(JsonFactory _jsonFactory, InputStream in)
    throws JsonParseException, IOException;

  public abstract void readMessage(JSONMessage jsonMessage,
    JSONContext jsonContext) throws ClassNotFoundException, IOException;

  /**
   * Reads the value at the current token and returns it as a plain Java or org.json object.
   */
  public abstract Object readObject() throws ClassNotFoundException,
    IOException;

  public abstract void close() throws IOException;
}
