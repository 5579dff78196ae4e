/*
 * Decodes a RoomKickUserResponse. Its readResponse repeats the base delegation to response.read,
 * so edits to the base version do not reach this class. doProcess is empty.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomKickUserResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class KickUserResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new RoomKickUserResponse();
    }

    @Override
    public void readResponse(int len, IoBuffer in) {
        response.read(len, in);
    }

    @Override
    public void doProcess(IoSession session) {

    }


}
