/*
 * A scripted second player on a plain TCP socket. The constructor opens the socket, starts a
 * daemon reader thread that turns each length-prefixed frame into a ByteBuffer on a queue, then
 * sends the handshake. The test thread writes frames with send and takes replies with await. The
 * queue is the only state shared between the reader thread and callers. Because await drops
 * non-matching frames, callers must await types in the order the server sends them.
 */
package com.calvitor.fa;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second player for a test, on a plain socket: frames [int len = 4 + body][int type][body] both
 * ways. Connecting sends the handshake 10000; frames the server sends are queued for {@link #await}.
 */
public class SocketPlayer {
	public final long userid;
	private final Socket socket;
	private final DataOutputStream out;
	private final BlockingQueue<ByteBuffer> received = new LinkedBlockingQueue<ByteBuffer>();

	public SocketPlayer(int port, long userid, long sessionid) throws IOException {
		this.userid = userid;
		socket = new Socket("127.0.0.1", port);
		out = new DataOutputStream(socket.getOutputStream());
		// The length read first covers the type and the body, so each queued buffer starts with
		// the type at offset 0. The loop ends on any IOException, including EOF or close().
		Thread reader = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					received.add(ByteBuffer.wrap(frame));
				}
			} catch (IOException e) {
				// closed
			}
		});
		// Daemon, so a player that is never closed cannot keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// The handshake body is three longs and one byte: 8 + 8 + 8 + 1 = 25 bytes.
		send(10000, ByteBuffer.allocate(25).putLong(userid).putLong(sessionid).putLong(System.currentTimeMillis())
				.put((byte) 0));
	}

	/** Sends a frame with the body written so far. */
	public void send(int type, ByteBuffer body) throws IOException {
		// The body is not flipped: bytes 0 to position() are sent. For example, putLong plus
		// putInt leaves position 12, so the length field is 16.
		out.writeInt(4 + body.position());
		out.writeInt(type);
		out.write(body.array(), 0, body.position());
		out.flush();
	}

	/** A body for {@link #send}. */
	public static ByteBuffer body() {
		// 256 bytes; a longer body must use its own buffer, or the puts throw
		// BufferOverflowException.
		return ByteBuffer.allocate(256);
	}

	public static ByteBuffer string(ByteBuffer body, String text) {
		// UTF-8 bytes followed by a zero terminator, the form RoomTest's string() reads back.
		return body.put(text.getBytes(StandardCharsets.UTF_8)).put((byte) 0);
	}

	/** The body of the next frame of one of those types, at getInt(0) (earlier frames of other types are dropped). */
	public ByteBuffer await(int... types) throws InterruptedException {
		// The 10-second deadline covers the whole wait; the 100 ms polls let the deadline be
		// checked even when nothing arrives.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ByteBuffer frame = received.poll(100, TimeUnit.MILLISECONDS);
			if (frame != null && Arrays.stream(types).anyMatch(type -> type == frame.getInt(0))) {
				// Moves past the type, so the caller reads the body from its first field.
				frame.getInt();
				return frame;
			}
		}
		throw new AssertionError("no frame " + Arrays.toString(types));
	}

	public void close() throws IOException {
		socket.close();
	}
}
