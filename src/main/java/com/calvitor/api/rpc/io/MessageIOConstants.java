/*
 * Shared content-type, encoding and field-name strings plus numeric message-type codes.
 * MESSAGE_BODY is the top-level field under which bodies are written and expected.
 */
package com.calvitor.api.rpc.io;

public abstract interface MessageIOConstants {
	
	public static final String JSON_CONTENT_TYPE = "application/json";

	public static final String OCTECT_STREAM_CONTENT_TYPE = "application/octet-stream";

	public static final String GZIP_CONTENT_ENCODING = "gzip";

	public static final String MESSAGE_BODY = "body";

	public static final int REQUEST_MESSAGE_TYPE = 0;

	public static final int RESPONSE_MESSAGE_TYPE = 1;

	public static final int RESPONSE_ERROR_MESSAGE_TYPE = 2;

	public static final int RESPONSE_OVERALL_ERROR_ID = -1;
	
	public static final int DEFAULT_VERSION = 1;

}
