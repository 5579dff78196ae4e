/*
 * Decodes a GameLoadingResponse via the base class and performs no processing. The result stays
 * available through getResponse.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;

import org.apache.mina.core.session.IoSession;

public class GameLoadingResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new GameLoadingResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
