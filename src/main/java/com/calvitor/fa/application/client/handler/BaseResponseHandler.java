/*
 * Abstract base for client response handlers. The constructor calls init, where each subclass
 * assigns the response object it decodes into. readResponse then passes the buffer to that object,
 * and doProcess acts on the decoded result.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public abstract class BaseResponseHandler implements IResponseHandler {
    IResponse response;

    /**
     * init runs here, before any subclass field initializers, so a subclass field assigned in init
     * must not also have an initializer or it would be overwritten.
     */
    public BaseResponseHandler() {
        init();
    }

    protected abstract void init();

    @Override
    public void readResponse(int len, IoBuffer in) {
        response.read(len, in);
    }

    @Override
    public IResponse getResponse(){
        return response;
    };

    @Override
    public abstract void doProcess(IoSession session);

    @Override
    public String toString() {
        String str = "";
        if(response != null){
            str = response.toString();
        }
        return "$$ " + str;
    }

}
