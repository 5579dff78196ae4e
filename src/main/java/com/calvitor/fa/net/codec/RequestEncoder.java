/*
 * Serializes each outgoing IRequest into a freshly allocated MINA buffer whose size comes from
 * length(), then hands that buffer to the encoder output.
 */
package com.calvitor.fa.net.codec;

import com.calvitor.fa.net.request.IRequest;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 消息编码，将请求编码为可发送的形式
 * 
 * 
 */
public class RequestEncoder extends ProtocolEncoderAdapter {
    @Override
    public void encode(IoSession session,
            Object message, ProtocolEncoderOutput out)
            throws Exception {
        // 将发送的消息写入消息缓冲区后发出
        final IRequest response = (IRequest) message;
        // The buffer is allocated at exactly length() bytes, so length() must not be smaller than
        // what write() puts into it.
        final IoBuffer buff = IoBuffer.allocate(response.length());
        // AbstractRequest.write flips the buffer at the end, so out receives it ready to be read
        // from position 0.
        response.write(buff);
        out.write(buff);
    }

}
