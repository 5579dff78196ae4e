/*
 * Decodes a ClientUserPingResponse and forwards its in-battle flag through HUB.messageManager as
 * an Integer code.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.ClientUserPingResponse;
import com.calvitor.fa.base.HUB;

import org.apache.mina.core.session.IoSession;

public class ClientUserPingResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new ClientUserPingResponse();
    }
    @Override
    public void doProcess(IoSession session) {
        // 1 = in battle, 2 = not in battle
        if(((ClientUserPingResponse) response).getIsInBattle()){
            HUB.messageManager.sendMessage(4, 1002, Integer.valueOf(1));
        } else {
            HUB.messageManager.sendMessage(4, 1002, Integer.valueOf(2));
        }
    }

    @Override
    public String toString() {
        return "ClientUserPingResponseHandler [request=" + response
                + "]";
    }
}
