package com.calvitor.fa.net.handler;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * 响应句柄
 * 
 */
public interface IResponseHandler {

    /**
     * 读取响应消息体并组装一个响应处理器
     * 
     * @param dataLength 消息体长度
     */
    void readResponse(int dataLength, IoBuffer in);

	/**
     * 返回响应类
     * 
     * @return 响应类实例
     */
    IResponse getResponse();

    /**
     * 执行消息处理
     */
    void doProcess(IoSession session);

}
