/*
 * Callback that receives each header of every decoded response message, in order.
 */
package com.calvitor.api.rpc.client;

import com.calvitor.api.rpc.io.json.MessageHeader;

public interface JSONHeaderProcessor {

	public void processHeader(MessageHeader header);

}
