/*
 * Uses a ResetResponse as its decoder, with a readResponse override that calls response.read
 * directly rather than through the base method. doProcess leaves the session alone.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.ResetResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class ResetResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new ResetResponse();
    }

    @Override
    public void readResponse(int len, IoBuffer in) {
        response.read(len, in);
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
