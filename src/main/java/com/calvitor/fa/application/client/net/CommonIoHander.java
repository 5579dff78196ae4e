/*
 * Watches MINA session events only to detect a dropped connection. It posts the drop to
 * HUB.messageManager and sets RequestResponseManager's reconnect flag. An exception closes the
 * session, and that close then comes back through sessionClosed. Messages are not handled here.
 */
package com.calvitor.fa.application.client.net;

import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.base.HUB;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Messages are not handled here: the read thread takes them with session.read(). This handler
 * only reports a connection that dropped.
 */
public class CommonIoHander extends IoHandlerAdapter {

	/**
	 * Only a drop of the manager's live session counts. A close made on purpose carries
	 * CLOSE_SIGNAL, and a session that never got past the handshake is not the live one (the
	 * manager reports that failure itself). A drop is posted as network message 1 (connection
	 * lost, data = the reason if one was stored) and the request thread is asked to reconnect.
	 */
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		RequestResponseManager manager = RequestResponseManager.getInstance();
		// The check uses reference identity with the manager's current session. A stale or
		// handshake session therefore never triggers a report.
		if (session == manager.getSession() && session.getAttribute(Constants.ATTR_CLOSE) == null) {
			HUB.messageManager.sendMessage(6, 1, session.getAttribute(Constants.ATTR_DISCONNECTION_REASON));
			// Only the flag is set here; the reconnect itself happens on the request thread.
			manager.setReconnectFlag(true);
		}
	}

	/**
	 * After an error the stream cannot be trusted (a bad frame leaves the decoder out of step), so
	 * the session is closed and reported as a drop by sessionClosed.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		cause.printStackTrace();
		// closeNow closes at once without waiting for queued writes. Because ATTR_CLOSE is not
		// set, a live session closed here is reported as a drop.
		session.closeNow();
	}
}
