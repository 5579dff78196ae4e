/*
 * Unchecked exception for an RPC response that could not be handled normally. It carries the
 * received MessageBody and, when available, the HTTP response details from RPCConnection.
 */
package com.calvitor.api.rpc.messaging;

import com.calvitor.api.rpc.client.RPCConnection;
import com.calvitor.api.rpc.io.json.MessageBody;

public class AbnormalResponseException extends RuntimeException{

    private static final long serialVersionUID = 1118871418425205504L;
    
    private MessageBody data;
    private RPCConnection.HttpResponseInfo httpResponseInfo;
    
    public AbnormalResponseException(String message, MessageBody data) {
        // Delegates with null HTTP details, which toString then leaves out.
        this(message, data, null);
    }
    
    public AbnormalResponseException(String message, MessageBody data, RPCConnection.HttpResponseInfo httpResponseInfo) {
        super(message);
        
        this.data = data;
        
        this.httpResponseInfo = httpResponseInfo;
    }
    
    public MessageBody getData() {
        return data;
    }
    
    public RPCConnection.HttpResponseInfo getHttpResponseInfo() {
        return httpResponseInfo;
    }

    @Override
    public String toString() {
        // The exception message is not part of this text, and a null body prints as "null" through
        // String.valueOf.
        String temp = "AbnormalResponseException \n\tdata: " + String.valueOf(data);
        
        if (httpResponseInfo != null) {
            temp += ("\n\tHttpResponseInfo: " + httpResponseInfo);
        }
        
        return temp;
    }
}
