/*
 * Assigns an ExitRoomResponse as the decoder. Reading is inherited, and doProcess takes no action
 * on the session.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.ExitRoomResponse;

import org.apache.mina.core.session.IoSession;

public class ExitRoomResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new ExitRoomResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
