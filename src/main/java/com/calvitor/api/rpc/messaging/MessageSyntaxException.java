/*
 * Unchecked exception raised when a message body lacks the expected shape. It records the field
 * name that was expected and the JsonPair actually found, which the body getters pass in when a
 * name check fails.
 */
package com.calvitor.api.rpc.messaging;

import com.calvitor.api.rpc.io.json.JsonPair;

public class MessageSyntaxException extends RuntimeException{

    private static final long serialVersionUID = 7057663679037789735L;

    private String _normalName;
    private JsonPair _current;
    
    /**
     * Leaves both the expected name and the found pair null.
     */
    public MessageSyntaxException(String message){
       super(message); 
    }
    
    public MessageSyntaxException(String message, String normalName, JsonPair current){
            super(message);
            _normalName = normalName;
            _current = current;
    }
    
    public String getNormalName(){
            return _normalName;
    }
    
    public JsonPair getCurrentField(){
            return _current;
    }
}
