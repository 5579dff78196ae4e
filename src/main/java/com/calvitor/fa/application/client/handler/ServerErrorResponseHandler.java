/*
 * Decodes a ServerErrorResponse through the inherited readResponse and does nothing in doProcess.
 * toString replaces the base "$$ " form with the class name and the response text.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.ServerErrorResponse;

import org.apache.mina.core.session.IoSession;

public class ServerErrorResponseHandler extends BaseResponseHandler {
    @Override
    protected void init() {
        response = new ServerErrorResponse();
    }

    @Override
    public void doProcess(IoSession session) {

    }

    @Override
    public String toString() {
        return "ServerErrorResponseHandler [request=" + response
                + "]";
    }
}
