package com.calvitor.fa.net.response;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 响应消息，通过网络请求返回
 * 
 * 
 */
public interface IResponse {
    /**
     * 读取响应消息
     */
    void read(int dataLength, IoBuffer in);
}
