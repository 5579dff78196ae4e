/*
 * Decodes a UserEnterRoomResponse with the inherited readResponse and leaves doProcess empty, so
 * callers read the result through getResponse.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.UserEnterRoomResponse;

import org.apache.mina.core.session.IoSession;

public class EnterRoomResponseHandler extends BaseResponseHandler {

    @Override
    protected void init() {
        response = new UserEnterRoomResponse();
    }


    @Override
    public void doProcess(IoSession session) {

    }

}
