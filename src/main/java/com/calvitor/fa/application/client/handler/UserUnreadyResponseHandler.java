/*
 * Holds a UserUnreadyResponse filled by the inherited readResponse. doProcess is empty, so
 * decoding is its only effect.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.UserUnreadyResponse;

import org.apache.mina.core.session.IoSession;

public class UserUnreadyResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new UserUnreadyResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }


}
