package com.calvitor.fa.net.request;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 请求消息，在网络请求中传递
 * 
 * 
 */
public interface IRequest {

    /** 返回消息的长度 */
    int length();

    /** 将消息写入缓冲区，准备写入Channal */
    void write(IoBuffer buff);

}
