/*
 * Socket client for the game server, built on a MINA NIO connector. init must run first; it sets
 * up the codec and keep-alive filters and enables blocking reads. connect then opens the session,
 * sends a ping as login, and waits for one reply in the calling thread. It passes that reply to
 * the response handler and starts the shared read thread. Any failure leaves the session null, and
 * getSession exposes this to callers. close and dispose shut the connector down, close also ending
 * the session and waiting for it.
 */
package com.calvitor.fa.application.client.net;

import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.codec.DDTCodecFactory;
import com.calvitor.fa.application.client.keepalive.ClientKAMessageFactory;
import com.calvitor.fa.application.client.keepalive.ClientKARequestTimeoutHandler;
import com.calvitor.fa.application.client.request.UserPingRequest;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.handler.IResponseHandlerFactory;

import java.net.SocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * game socket client main class.
 */
public class Client {

	/**
	 * Milliseconds; used as the connector timeout and as the wait limit for the connect, login
	 * write and login read steps.
	 */
	public static final int CONNECT_TIMEOUT = 10000;
	private SocketConnector connector;
	/**
	 * Set by connect; null when the connect, login write or login reply failed.
	 */
	private IoSession session;

	/**
	 * init connector.
	 * @param factory responseHandlerFactory.
	 */
	public void init(IResponseHandlerFactory factory) {

		connector = new NioSocketConnector();

		// The codec comes before the keep-alive filter in the chain, so keep-alive sees decoded
		// messages, matching the instanceof checks in ClientKAMessageFactory.
		connector.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new DDTCodecFactory(factory)));
		// After 10 seconds with neither reads nor writes a ping is sent; if no response arrives
		// within 15 seconds the timeout handler closes the session.
		connector
				.getFilterChain()
				.addLast(
						"keep-alive",
						new KeepAliveFilter(
								new ClientKAMessageFactory(),
								IdleStatus.BOTH_IDLE,
								new ClientKARequestTimeoutHandler(),
								10,
								15)); 
		
		connector.setHandler(new CommonIoHander());
		connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
		// Required for session.read() in connect; without it the login reply could not be read
		// synchronously.
		connector.getSessionConfig().setUseReadOperation(true);

	}
 
	
	/**
	 * connect to game server.
	 * @param address address
	 * @param resume whether is reconnection
	 */
	public void connect(SocketAddress address,boolean resume) {

		try {
			ConnectFuture future = connector.connect(address);
			// Waits at most CONNECT_TIMEOUT; on timeout getSession may yield null, which the next
			// check handles.
			future.awaitUninterruptibly(CONNECT_TIMEOUT);
			session = future.getSession();

			if (session != null && session.isConnected()) {
				//login to server.
				WriteFuture wf = session.write(new UserPingRequest(resume));
				wf.awaitUninterruptibly(CONNECT_TIMEOUT);
				// A write not done within the timeout drops the session reference without closing
				// it.
				if (!wf.isWritten()) {
					session = null;
				} else {
					// Blocking read of exactly one message, the login reply, before the read
					// thread takes over.
					ReadFuture rf = session.read();
					rf.awaitUninterruptibly(CONNECT_TIMEOUT);
					// The codec is expected to decode replies into response handlers; a reply of
					// any other type throws ClassCastException, which the catch below turns into a
					// null session.
					IResponseHandler rh = (IResponseHandler) rf.getMessage();
					if (rh == null) {
						session = null;
					} else {
						// The handler runs before the read thread starts, so the login reply is
						// processed before any later message.
						rh.doProcess(session);
						//start read thread
						RequestResponseManager.getInstance().startReadThread(session);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one from doProcess, is reported through the message manager
			// and clears the session.
			HUB.messageManager.sendMessage(6, 3, e);
			session = null;
		}
	}

	/**
	 * close connection.
	 */
	public void close() {
		if (session != null) {
			// Set before closing so it is already on the session when the close is processed.
			session.setAttribute("CLOSE_SIGNAL",1);
			session.close(true);
			// Blocks until the close completes, so the connector is disposed only after the
			// session is gone.
			session.getCloseFuture().awaitUninterruptibly();
		}
		if (connector != null) {
			// true waits for the connector's threads to end.
			connector.dispose(true);
		}
	}
	/**
	 * dispose all things.
	 */
	public void dispose() {
		if (connector != null) {
			// Unlike close, this neither closes the session first nor waits for the connector to
			// terminate.
			connector.dispose(false);
		}
	}
	/**
	 * get current session.
	 * @return current session.
	 */
	public IoSession getSession() {
		return session;
	}
}
