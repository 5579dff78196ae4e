/*
 * Creates a GameStartResponse in init for the inherited readResponse to fill. doProcess leaves the
 * session untouched.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.GameStartResponse;

import org.apache.mina.core.session.IoSession;

public class GameStartResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new GameStartResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
