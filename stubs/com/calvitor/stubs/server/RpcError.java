// Stand-in for the game's server: an error code a handler answers with (the client's ErrorCode values).
package com.calvitor.stubs.server;

public class RpcError extends RuntimeException {
	public final int code;

	public RpcError(int code) {
		super("errCode " + code);
		this.code = code;
	}
}
