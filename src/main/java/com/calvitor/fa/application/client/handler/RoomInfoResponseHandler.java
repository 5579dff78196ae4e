/*
 * Decodes a RoomInfoResponse via its own readResponse, which mirrors the base delegation, and then
 * doProcess prints the decoded response.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomInfoResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class RoomInfoResponseHandler extends BaseResponseHandler {

    @Override
    protected void init() {
        response = new RoomInfoResponse();
    }

    @Override
    public void readResponse(int len, IoBuffer in) {
        response.read(len, in);
    }

    @Override
    public void doProcess(IoSession session) {
        // Prints the response's own toString to standard output, not the handler's "$$ "-prefixed
        // form.
        System.out.println(response);
    }

}
