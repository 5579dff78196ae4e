/*
 * Decodes a UserChatResponse via the inherited readResponse. doProcess takes no action after
 * decoding.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.UserChatResponse;

import org.apache.mina.core.session.IoSession;

public class UserChatResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new UserChatResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }

}
