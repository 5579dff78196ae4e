/*
 * Sets up a RoomTurnOffSlotResponse for the inherited readResponse to fill. doProcess is empty, so
 * only decoding happens.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomTurnOffSlotResponse;

import org.apache.mina.core.session.IoSession;

public class RoomTurnOffSlotResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new RoomTurnOffSlotResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
