/*
 * Request with a type code and an empty body: dataLength is 0 and writeData writes nothing.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class ResetRequest extends AbstractRequest {

	public ResetRequest(){
	}
	
	@Override
	public int type() {
		return 10280;
	}
 
	@Override
	public int dataLength() {
		return 0;
	}

	@Override
	public void writeData(IoBuffer buffer) {
	}
	
	@Override
	public String toString() {
		return "ResetRequest";
	}
}
