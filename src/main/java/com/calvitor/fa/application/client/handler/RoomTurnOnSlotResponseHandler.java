/*
 * Sets up a RoomTurnOnSlotResponse for the inherited readResponse to fill. doProcess does nothing
 * with the session.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomTurnOnSlotResponse;

import org.apache.mina.core.session.IoSession;

public class RoomTurnOnSlotResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new RoomTurnOnSlotResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
