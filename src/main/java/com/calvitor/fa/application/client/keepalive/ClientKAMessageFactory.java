/*
 * Keep-alive messages for the client's MINA keep-alive filter. The constructor builds one fixed
 * 9-byte ping frame. getRequest hands out a view of that frame for each ping. Incoming decoded
 * messages are classed as keep-alive requests or responses by their getType value.
 */
package com.calvitor.fa.application.client.keepalive;

import com.calvitor.fa.application.client.handler.ClientUserSyncResponseHandler;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class ClientKAMessageFactory implements KeepAliveMessageFactory {
	
	/**
	 * Shared by every ping; it is filled once in the constructor and never written again, so all
	 * pings carry the same bytes.
	 */
	private IoBuffer PING = IoBuffer.allocate(9);
	
	public ClientKAMessageFactory(){
		// Two 4-byte ints and one byte make the 9 bytes allocated above.
		PING.putInt(5);
		PING.putInt(11000);
		PING.put(new byte[] {0x01});
		// Flipping sets position 0 and limit 9 so the frame is readable from the start.
		PING.flip();
	}
	
	@Override
	public Object getRequest(IoSession session) {
		// A duplicate has its own position and limit over the same content, so sending a ping does
		// not use up the shared buffer for later pings.
		return PING.duplicate();
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		// Returning null means no reply is written when the server's keep-alive request arrives.
		return null;
	}

	@Override
	public boolean isRequest(IoSession session, Object message) {
		// Only decoded messages of this handler type can match; anything else, including raw
		// buffers, counts as neither request nor response.
		if(message instanceof ClientUserSyncResponseHandler){
			return this.checkRequest((ClientUserSyncResponseHandler) message);
		}else{
			return false;
		}
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		if(message instanceof ClientUserSyncResponseHandler){
			return this.checkResponse((ClientUserSyncResponseHandler) message);
		}else{
			return false;
		}
	}
	private boolean checkRequest(ClientUserSyncResponseHandler message){
		// Type 1 marks a keep-alive request.
		if(message.getType() == 1){
			return true;
		}
		return false;
	}
	
	private boolean checkResponse(ClientUserSyncResponseHandler message){
		// Type 2 marks a keep-alive response, which satisfies the filter's pending ping.
		if(message.getType() == 2){
			return true;
		}
		return false;
	}
}
