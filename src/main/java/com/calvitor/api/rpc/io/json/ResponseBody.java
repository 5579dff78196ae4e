/*
 * Wraps an RPC result as a message body with type code 1 and a res pair. getResult reads the pair
 * at position 2 and throws MessageSyntaxException if its name is not res.
 */
package com.calvitor.api.rpc.io.json;

import com.calvitor.api.rpc.messaging.MessageSyntaxException;

public class ResponseBody extends MessageBody {
	
	public static final String RESPONSE_RESULT = "res";
	
	public ResponseBody(Object result, int id){
		super(id, 1);
		addItem(new JsonPair(RESPONSE_RESULT, result));
	}
	
	public ResponseBody(MessageBody body){
		for(int i = 0; i < body.getItemCount(); i ++){
			addItem(body.getItem(i));
		}
	}
	
	public Object getResult(){
		JsonPair pair = getItem(2);
		
		if(RESPONSE_RESULT.equals(pair.getName())){
			return pair.getData();
		}else{
		    throw new MessageSyntaxException(
					"Failed To Get Result", RESPONSE_RESULT, pair);
		}	
	}

}
