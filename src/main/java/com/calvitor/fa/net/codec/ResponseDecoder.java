/*
 * Cuts the accumulated inbound byte stream into length-prefixed frames and reads each frame's
 * type. It then lets the handler made for that type consume the body, and emits the handler as the
 * decoded message. Frames use the layout AbstractRequest writes: an int length covering the type
 * int plus the body, then the type, then the body.
 */
package com.calvitor.fa.net.codec;

import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.handler.IResponseHandlerFactory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 客户端响应解码
 * 
 * 
 */
public class ResponseDecoder extends CumulativeProtocolDecoder {

    /** 请求消息中协议头字节数 */
    public static final int PROTOCAL_HEADER_SIZE = 4;

    /**
     * 正常的消息请求数据包的内容的最大数。
     */
    public static final int REQUEST_MAX_LENGTH = 10000;

    private IResponseHandlerFactory factory;

    public ResponseDecoder(IResponseHandlerFactory factory) {
        this.factory = factory;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in,
            ProtocolDecoderOutput out) throws Exception {

        // 解析接收的消息
        if (in.prefixedDataAvailable(PROTOCAL_HEADER_SIZE, REQUEST_MAX_LENGTH)) {

            final int packageLeth = in.getInt();
            final int type = in.getInt();

            IResponseHandler hander = factory.createResponseHandler(type);
            // Example: a length of 16 covers the 4-byte type plus 12 body bytes, so the handler is
            // told to read 12; returning true lets the decoder try another frame from the same
            // buffer.
            hander.readResponse(packageLeth - PROTOCAL_HEADER_SIZE, in);
            out.write(hander);

            return true;
        }
        return false;
    }
}
