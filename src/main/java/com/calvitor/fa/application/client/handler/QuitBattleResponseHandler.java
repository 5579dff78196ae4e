/*
 * Decodes a QuitBattleResponse through an overriding readResponse identical to the base
 * delegation, so changes to BaseResponseHandler.readResponse skip this handler. doProcess is
 * empty.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.QuitBattleResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class QuitBattleResponseHandler extends BaseResponseHandler {

    @Override
    protected void init() {
        response = new QuitBattleResponse();
    }

    @Override
    public void readResponse(int len, IoBuffer in) {
        response.read(len, in);
    }

    @Override
    public void doProcess(IoSession session) {

    }

}
