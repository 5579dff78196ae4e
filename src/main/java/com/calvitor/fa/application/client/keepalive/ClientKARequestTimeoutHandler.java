/*
 * Called by the keep-alive filter when a ping gets no response in time; it records why the session
 * ended and closes it.
 */
package com.calvitor.fa.application.client.keepalive;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class ClientKARequestTimeoutHandler implements
		KeepAliveRequestTimeoutHandler {

	@Override
	public void keepAliveRequestTimedOut(KeepAliveFilter filter,
			IoSession session) throws Exception {
		String msg = "Heartbeat Timeout";
		// The reason is stored before closing so it is on the session when the close is handled.
		session.setAttribute("DISCONNECTION_REASON", msg); 
        // Passing true closes right away without flushing queued writes.
        session.close(true); 
	}

}
