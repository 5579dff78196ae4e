/*
 * Decodes a DOTResponse through the base readResponse. doProcess is empty, so the decoded data is
 * only reachable via getResponse.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.round.DOTResponse;

import org.apache.mina.core.session.IoSession;

public class DOTResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new DOTResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
