/*
 * Decodes a RoundStartResponse via the base readResponse. doProcess is empty, and the data is left
 * to getResponse callers.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.round.RoundStartResponse;

import org.apache.mina.core.session.IoSession;

public class RoundStartResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new RoundStartResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
