/*
 * Checked exception for client-side RPC failures. It carries a string code, such as one of the
 * constants below, and optionally the HTTP response info from RPCConnection. The two-argument
 * constructors leave that info null, and the three-argument ones chain to them before setting it.
 */
package com.calvitor.api.rpc.client.exceptions;

import com.calvitor.api.rpc.client.RPCConnection;

public class ClientStatusException extends Exception {

	public static final String CONNECT_FAILED_CODE = "RPCConnection.Connect.Failed";

	public static final String CALL_FAILED_CODE = "RPCConnection.Call.Failed";

	public static final String NETWORK_ERROR = "NetworkError";

	private static final long serialVersionUID = -4729277749910118813L;

	private String _code;

	private RPCConnection.HttpResponseInfo _httpResponseInfo;

	public ClientStatusException(Throwable t, String code) {
		super(t);
		_code = code;
	}

	public ClientStatusException(String msg, String code) {
		super(msg);
		_code = code;
	}

	public ClientStatusException(String msg, String code, RPCConnection.HttpResponseInfo httpResponseInfo) {
		this(msg, code);
		_httpResponseInfo = httpResponseInfo;
	}

	public ClientStatusException(Throwable t, String code, RPCConnection.HttpResponseInfo httpResponseInfo) {
		this(t, code);
		_httpResponseInfo = httpResponseInfo;
	}

	public String getCode() {
		return _code;
	}

	public RPCConnection.HttpResponseInfo getHttpResponseInfo() {
		return _httpResponseInfo;
	}

	/**
	 * Shows only the message and the code. The HTTP response info is left out, so read it with
	 * getHttpResponseInfo.
	 */
	public String toString() {
		return new StringBuilder("ClientStatusException \n")
			.append("\tmessage: ").append(getMessage()).append('\n')
			.append("\tcode: ").append(_code).toString();
	}
}
