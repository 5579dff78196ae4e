/*
 * Holds a RoomMatchStartResponse filled by the inherited readResponse. doProcess is empty, so
 * decoding is the only effect.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomMatchStartResponse;

import org.apache.mina.core.session.IoSession;

public class RoomMatchStartResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new RoomMatchStartResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
