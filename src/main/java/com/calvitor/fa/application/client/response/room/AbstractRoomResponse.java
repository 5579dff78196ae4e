/*
 * Base for room responses, requiring each one to expose the room ID it decoded.
 */
package com.calvitor.fa.application.client.response.room;

import com.calvitor.fa.net.response.IResponse;

public abstract class AbstractRoomResponse implements IResponse {
	/**
	 * Each subclass returns the room ID taken from its own message body.
	 */
	public abstract long getRoomID();
}
