/*
 * Base for outgoing messages that frames each subclass's body behind an int length and an int
 * type; subclasses supply only the body size, the type and the body bytes.
 */
package com.calvitor.fa.net.request;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 请求消息，在网络请求中传递
 * 
 * 
 */
public abstract class AbstractRequest implements IRequest {

    protected boolean reconnectFlag = false;

    @Override
    public int length() {
        // 4位请求ID和消息长度+内容长度
        return 4 + 4 + dataLength();
    }

    @Override
    public void write(IoBuffer buff) {
        // The length field does not count itself: dataLength 12 gives length() 20, and 16 is
        // written here, covering the type and the body.
        buff.putInt(length() - 4);
        buff.putInt(type());
        writeData(buff);

        buff.flip();// 可用于读
    }

    /** 消息正文的数据长度，不包括消息头 */
    public abstract int dataLength();

    /** 消息的请求ID */
    public abstract int type();

    /** 返回重连标志 */
    public boolean getReconnectFlag() {
        return reconnectFlag;
    }

    /** abstract请求类必须实现的消息序列化 */
    public abstract void writeData(IoBuffer buff);

}
