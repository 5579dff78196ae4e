/*
 * Decodes a RoomMatchCancelResponse through a readResponse override that duplicates the base
 * delegation, so it is unaffected by base changes. doProcess performs no action.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomMatchCancelResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class RoomMatchCancelResponseHandler extends BaseResponseHandler {

    @Override
    protected void init() {
        response = new RoomMatchCancelResponse();
    }

    @Override
    public void readResponse(int len, IoBuffer in) {
        response.read(len, in);
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
