/*
 * Decodes a chat message made of an int type, the sender and target user IDs as longs, and then
 * the text decoded as UTF-8.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>玩家发起的聊天</p>
 * 
 *
 */
public class UserChatResponse implements IResponse {
	private int type;
	private long fromUserID;
	private long targetUserID;
	private String chatString;
	@Override
	public void read(int length, IoBuffer in) {
		this.type = in.getInt();
		this.fromUserID = in.getLong();
		this.targetUserID = in.getLong();
		try {
			// With a decoder, getString reads until a zero byte or the buffer's limit, so no
			// fixed-size field can follow the text here.
			this.chatString = in.getString(Charset.forName("UTF-8").newDecoder());
		} catch (CharacterCodingException e) {
			// A decoding failure is printed and replaced by a fixed placeholder string rather than
			// passed on to the caller.
			e.printStackTrace();
			this.chatString = "WTF!!!";
		}
	}
	public int getType(){
		return this.type;
	}
	public long getFromUserID(){
		return this.fromUserID;
	}
	public long getTargetUserID(){
		return this.targetUserID;
	}
	public String getChatString(){
		return chatString;
	}
	@Override
	public String toString(){
		return "UserChatResponse {type="+this.type+"fromUserID="+this.fromUserID+"targetUserID="+this.targetUserID+"chatString="+this.chatString+"}";
	}
}
