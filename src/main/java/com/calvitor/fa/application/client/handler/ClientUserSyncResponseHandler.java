/*
 * Reads a single byte from the buffer into type, ignoring len, and creates no response object, so
 * getResponse returns null, toString yields "$$ " and doProcess does nothing.
 */
package com.calvitor.fa.application.client.handler;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class ClientUserSyncResponseHandler extends BaseResponseHandler {
    private byte type;
    @Override
    protected void init() {
    }

    @Override
    public void readResponse(int len, IoBuffer in) {
        type = in.get();
    }

    public byte getType() {
        return type;
    }

    @Override
    public void doProcess(IoSession session) {

    }
}
