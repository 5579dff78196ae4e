/*
 * Builds and reads the JSON body of an RPC request. The constructor passes the id and type code 0
 * to MessageBody, then adds a tUri pair followed by an args pair. The getters find those pairs by
 * fixed position, 2 for the target and 3 for the arguments, and check each pair's name before
 * returning its data.
 */
package com.calvitor.api.rpc.io.json;

import com.calvitor.api.rpc.messaging.MessageSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class RequestBody extends MessageBody {

	public static final String TARGET_URI = "tUri";
	public static final String ARGUMENTS = "args";

	public RequestBody(String targetUri, Object arguments, int id){
		super(id, 0);
		addItem(new JsonPair(TARGET_URI, targetUri));
		addArguments(arguments);
		
	}

    public void addArguments(Object arguments){
        // Only a List or an array is stored; any other value throws, and a null value fails at
        // getClass.
        if ((arguments instanceof List) || arguments.getClass().isArray()) {
                addItem(new JsonPair(ARGUMENTS, arguments));
        } else {
                throw new MessageSyntaxException(
                                "Failed To Add Arguments", ARGUMENTS,
                                new JsonPair(ARGUMENTS, arguments));
        }
	}
	
	public String getTargetUri(){
		JsonPair pair = getItem(2);
		
		if(TARGET_URI.equals(pair.getName())){
			return (String)pair.getData();
		}else{
		    throw new MessageSyntaxException(
					"Failed To Get Target Uri", TARGET_URI, pair);
		}	
	}
	
	public ArrayList<Object> getArguments(){
		JsonPair pair = getItem(3);
		
		// Only an ArrayList passes, so an array stored by addArguments is rejected here, with
		// "type" given as the expected name.
		if(ARGUMENTS.equals(pair.getName()) && (pair.getData() instanceof ArrayList)){
			return (ArrayList<Object>)pair.getData();
		}else{
		    throw new MessageSyntaxException(
					"Failed To Get Arguments", "type", pair);
		}	
	}
	

}
