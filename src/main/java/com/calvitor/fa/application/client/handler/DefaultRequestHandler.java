/*
 * Fallback handler for unknown types: init leaves response null and doProcess does nothing.
 */
package com.calvitor.fa.application.client.handler;

import org.apache.mina.core.session.IoSession;

public class DefaultRequestHandler extends BaseResponseHandler {

    @Override
    protected void init() {

    }

    @Override
    public void doProcess(IoSession session) {

    }
}
