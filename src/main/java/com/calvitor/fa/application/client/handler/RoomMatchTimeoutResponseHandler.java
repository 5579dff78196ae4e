/*
 * Decodes a RoomMatchTimeoutResponse with the base readResponse and takes no action in doProcess.
 * Read the result via getResponse.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomMatchTimeoutResponse;

import org.apache.mina.core.session.IoSession;

public class RoomMatchTimeoutResponseHandler extends BaseResponseHandler {

    @Override
    protected void init() {
        response = new RoomMatchTimeoutResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }

}
