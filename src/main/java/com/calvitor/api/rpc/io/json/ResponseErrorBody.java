/*
 * Holds an RPC error as a message body with type code 2, followed by an err pair and a msg pair.
 * getCode and getMessage read these back at positions 2 and 3 after checking their names. The copy
 * constructor adds the other body's items in their order, so those positions only hold if the
 * source was laid out the same way.
 */
package com.calvitor.api.rpc.io.json;

import com.calvitor.api.rpc.messaging.MessageSyntaxException;

public class ResponseErrorBody extends MessageBody {
	
	public static final String ERROR_CODE = "err";
	public static final String ERROR_MESSAGE = "msg";
	
	public ResponseErrorBody(int errCode, String errMsg, int id){
		super(id, 2);
		addItem(new JsonPair(ERROR_CODE, errCode));
		addItem(new JsonPair(ERROR_MESSAGE, errMsg));
	}
	
	public ResponseErrorBody(MessageBody body){
		for(int i = 0; i < body.getItemCount(); i ++){
			addItem(body.getItem(i));
		}
	}
	
	public int getCode(){
		JsonPair pair = getItem(2);

		if(ERROR_CODE.equals(pair.getName())){
			return (Integer)pair.getData();
		}else{
		    throw new MessageSyntaxException(
					"Failed To Get Error Code", ERROR_CODE, pair);
		}
	}
	
	public String getMessage(){
		JsonPair pair = getItem(3);
		
		if(ERROR_MESSAGE.equals(pair.getName())){
			return (String)pair.getData();
		}else{
		    throw new MessageSyntaxException(
					"Failed To Get Error Message", ERROR_MESSAGE, pair);
		}
	}
	
}
