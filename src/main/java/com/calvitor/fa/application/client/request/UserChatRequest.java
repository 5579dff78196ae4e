/*
 * Chat request. The body is a chat type int, the sender ID, the target ID and the text as UTF-8.
 * The text is followed by one extra byte.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;

public class UserChatRequest extends AbstractRequest {
	private int type;
	private long fromUserID;
	private long targetUserID;
	private String chatString;

	public UserChatRequest(int type, long fromUserID, long targetUserID,
			String chatString) {
		this.type = type;
		this.fromUserID = fromUserID;
		this.targetUserID = targetUserID;
		this.chatString = chatString;
	}

	@Override
	public int type() {
		return 10260;
	}

	@Override
	public int dataLength() {
		try {
			// Works out to 4 + 8 + 8 header bytes plus the UTF-8 byte count plus one; for "hi"
			// that is ((2 + 1) * 8 + 160) / 8 = 23.
			return ((chatString.getBytes("UTF-8").length + 1) * 8 + 160) / 8;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putInt(type);
		buffer.putLong(fromUserID);
		buffer.putLong(targetUserID);
		try {
			// The field size is the encoded length plus one, so MINA leaves a trailing zero byte
			// after the text; non-ASCII text counts its multi-byte UTF-8 length.
			buffer.putString(chatString, (chatString.getBytes("UTF-8").length + 1),
					Charset.forName("UTF-8").newEncoder());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "UserChatRequest {type=" + type + " fromUserID=" + fromUserID
				+ " targetUserID=" + targetUserID + " chatString="
				+ chatString + '}';
	}

}
