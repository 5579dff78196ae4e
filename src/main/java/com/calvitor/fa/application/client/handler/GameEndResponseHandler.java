/*
 * Holds a GameEndResponse filled by the inherited readResponse. doProcess is empty, so nothing
 * happens after decoding.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.GameEndResponse;

import org.apache.mina.core.session.IoSession;

public class GameEndResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new GameEndResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }

}
