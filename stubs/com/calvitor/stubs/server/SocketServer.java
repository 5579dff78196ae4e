// Stand-in for the game's server: its socket side (MINA): handshake, keep-alive, and dispatch to rooms and battles.
package com.calvitor.stubs.server;

import android.content.res.AssetManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Listens on 127.0.0.1 at a free port. Frames both ways are [int len = 4 + body][int type][body],
 * big-endian; strings end with a NUL. A session is a player's once its first frame, 10000 {long uid,
 * long sessionid, long millis, byte resume}, names a logged-in player with that RPC session id; it is
 * answered with 10001 {long millis, long now, byte 1 in battle / 2 not}, otherwise closed. 11000
 * (keep-alive) is answered with 11001 {byte 2}. Rooms and battles are kept in {@link Rooms} and
 * {@link Battles}; every frame is handled under the same lock as the RPC side (the Players).
 */
public class SocketServer {
	public static final int PING = 10000;
	public static final int PING_REPLY = 10001;
	public static final int KEEP_ALIVE = 11000;
	public static final int KEEP_ALIVE_REPLY = 11001;
	/** {int code, int type (0 any, 1 room, 2 battle), long room or battle id}. */
	public static final int SERVER_ERROR = 990001;

	private static final String UID = "uid";

	final GameServer server;
	final Object lock;
	private final NioSocketAcceptor acceptor;
	private final ScheduledExecutorService timer;
	private final Map<Long, IoSession> sessions = new HashMap<Long, IoSession>();
	private final Rooms rooms;
	private final Battles battles;
	private final Map<Long, Integer> handshakes = new HashMap<Long, Integer>();

	SocketServer(GameServer server, AssetManager assets) throws IOException {
		this.server = server;
		lock = server.players();
		battles = new Battles(this, assets);
		rooms = new Rooms(this);
		timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread thread = new Thread(runnable, "game-server-socket-timer");
			thread.setDaemon(true);
			return thread;
		});
		acceptor = new NioSocketAcceptor();
		acceptor.getFilterChain().addLast("frames", new ProtocolCodecFilter(new FrameCodec()));
		acceptor.setHandler(new Handler());
		acceptor.bind(new InetSocketAddress(InetAddress.getByName(GameServer.HOST), 0));
	}

	public int port() {
		return ((InetSocketAddress) acceptor.getLocalAddress()).getPort();
	}

	/** Stops listening and closes every session, as a server that went away. */
	public void stop() {
		acceptor.unbind();
		acceptor.dispose(true);
		timer.shutdownNow();
	}

	public Rooms rooms() {
		return rooms;
	}

	public Battles battles() {
		return battles;
	}

	/** How many sessions of this player passed the handshake so far. */
	public int handshakes(long userid) {
		synchronized (lock) {
			Integer count = handshakes.get(userid);
			return count == null ? 0 : count;
		}
	}

	/** Closes the player's session, as a dropped connection does. */
	public void disconnect(long userid) {
		IoSession session;
		synchronized (lock) {
			session = sessions.get(userid);
		}
		if (session != null) {
			session.closeNow().awaitUninterruptibly();
		}
	}

	void send(long userid, byte[] frame) {
		IoSession session = sessions.get(userid);
		if (session != null) {
			session.write(IoBuffer.wrap(frame));
		}
	}

	void sendAll(Collection<Long> userids, byte[] frame) {
		for (long userid : userids) {
			send(userid, frame);
		}
	}

	void sendError(long userid, int code, int type, long id) {
		send(userid, new Out(SERVER_ERROR).putInt(code).putInt(type).putLong(id).frame());
	}

	/** Runs a task later under the lock. */
	void later(long millis, Runnable task) {
		timer.schedule(() -> {
			synchronized (lock) {
				task.run();
			}
		}, millis, TimeUnit.MILLISECONDS);
	}

	private void received(IoSession session, Frame frame) {
		if (frame.type == KEEP_ALIVE) {
			session.write(IoBuffer.wrap(new Out(KEEP_ALIVE_REPLY).put((byte) 2).frame()));
			return;
		}
		Long userid = (Long) session.getAttribute(UID);
		if (frame.type == PING) {
			handshake(session, frame.body);
		} else if (userid != null) {
			PlayerState player = server.players().byId(userid);
			if (!rooms.handle(player, frame) && !battles.handle(player, frame)) {
				System.out.println("game-server socket: frame " + frame.type + " not handled");
			}
		}
	}

	private void handshake(IoSession session, IoBuffer body) {
		long userid = body.getLong();
		long sessionid = body.getLong();
		long millis = body.getLong();
		PlayerState player = server.players().byId(userid);
		if (player == null || player.sessionId != sessionid) {
			session.closeNow();
			return;
		}
		session.setAttribute(UID, userid);
		sessions.put(userid, session);
		handshakes.put(userid, handshakes(userid) + 1);
		byte inBattle = (byte) (battles.battleOf(userid) != null ? 1 : 2);
		session.write(IoBuffer.wrap(new Out(PING_REPLY).putLong(millis).putLong(System.currentTimeMillis())
				.put(inBattle).frame()));
	}

	private void closed(IoSession session) {
		Long userid = (Long) session.getAttribute(UID);
		if (userid != null && sessions.get(userid) == session) {
			sessions.remove(userid);
			rooms.leave(server.players().byId(userid));
		}
	}

	private class Handler extends IoHandlerAdapter {
		@Override
		public void messageReceived(IoSession session, Object message) {
			synchronized (lock) {
				received(session, (Frame) message);
			}
		}

		@Override
		public void sessionClosed(IoSession session) {
			synchronized (lock) {
				closed(session);
			}
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) {
			cause.printStackTrace();
			session.closeNow();
		}
	}

	/** One frame from a client: its type and its body, positioned at the start. */
	static final class Frame {
		final int type;
		final IoBuffer body;

		Frame(int type, IoBuffer body) {
			this.type = type;
			this.body = body;
		}

		/** The NUL-terminated UTF-8 string at the body's position. */
		String string() {
			int start = body.position();
			int end = start;
			while (end < body.limit() && body.get(end) != 0) {
				end++;
			}
			byte[] bytes = new byte[end - start];
			body.get(bytes);
			if (body.hasRemaining()) {
				body.get();
			}
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	/** A frame to send, built field by field. */
	static final class Out {
		private final IoBuffer buffer = IoBuffer.allocate(64).setAutoExpand(true);

		Out(int type) {
			buffer.putInt(0);
			buffer.putInt(type);
		}

		Out putInt(int value) {
			buffer.putInt(value);
			return this;
		}

		Out putLong(long value) {
			buffer.putLong(value);
			return this;
		}

		Out putFloat(float value) {
			buffer.putFloat(value);
			return this;
		}

		Out put(byte value) {
			buffer.put(value);
			return this;
		}

		Out putString(String value) {
			buffer.put(value.getBytes(StandardCharsets.UTF_8));
			buffer.put((byte) 0);
			return this;
		}

		byte[] frame() {
			buffer.putInt(0, buffer.position() - 4);
			byte[] bytes = new byte[buffer.position()];
			buffer.flip();
			buffer.get(bytes);
			return bytes;
		}
	}

	/** Cuts the stream into frames; what is sent is already framed bytes (IoBuffers pass the encoder). */
	private static final class FrameCodec implements ProtocolCodecFactory {
		private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
			@Override
			protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
				if (!in.prefixedDataAvailable(4)) {
					return false;
				}
				int length = in.getInt();
				int type = in.getInt();
				byte[] body = new byte[length - 4];
				in.get(body);
				out.write(new Frame(type, IoBuffer.wrap(body)));
				return true;
			}
		};
		private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
			@Override
			public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
				out.write(message);
			}
		};

		@Override
		public ProtocolEncoder getEncoder(IoSession session) {
			return encoder;
		}

		@Override
		public ProtocolDecoder getDecoder(IoSession session) {
			return decoder;
		}
	}
}
