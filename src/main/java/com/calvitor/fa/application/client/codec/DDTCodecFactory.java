/*
 * Supplies the MINA codec for the game socket. It builds one RequestEncoder and one
 * ResponseDecoder when constructed. The decoder is given the response handler factory it uses to
 * turn incoming frames into handlers. Every session then gets these same two instances.
 */
package com.calvitor.fa.application.client.codec;

import com.calvitor.fa.net.codec.RequestEncoder;
import com.calvitor.fa.net.codec.ResponseDecoder;
import com.calvitor.fa.net.handler.IResponseHandlerFactory;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Socket codec: requests go out through RequestEncoder, frames come in through ResponseDecoder as
 * response handlers made by the factory.
 */
public class DDTCodecFactory implements ProtocolCodecFactory {

	/**
	 * Built once in the constructor and shared by all sessions.
	 */
	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	public DDTCodecFactory(IResponseHandlerFactory factory) {
		encoder = new RequestEncoder();
		// The decoder keeps its partial frames in the session, so one instance serves every
		// session.
		decoder = new ResponseDecoder(factory);
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		// The session argument is ignored; every session gets the same encoder.
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		// Also shared, as the constructor comment explains.
		return decoder;
	}
}
