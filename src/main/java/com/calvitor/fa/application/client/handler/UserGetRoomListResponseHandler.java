/*
 * Decodes a UserGetRoomListResponse through the inherited readResponse and leaves doProcess empty.
 * It overrides toString to show the class name with the response text in braces.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.UserGetRoomListResponse;

import org.apache.mina.core.session.IoSession;

public class UserGetRoomListResponseHandler extends BaseResponseHandler {

    @Override
    protected void init() {
        response = new UserGetRoomListResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }

    @Override
    public String toString() {
        return "UserGetRoomListResponseHandler {" + response
                + "}";
    }
}
