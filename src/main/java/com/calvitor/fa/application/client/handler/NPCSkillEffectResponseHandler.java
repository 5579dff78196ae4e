/*
 * Decodes an NPCSkillEffectResponse with the inherited readResponse. doProcess does nothing,
 * leaving the data to getResponse callers.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.round.NPCSkillEffectResponse;

import org.apache.mina.core.session.IoSession;

public class NPCSkillEffectResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new NPCSkillEffectResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
