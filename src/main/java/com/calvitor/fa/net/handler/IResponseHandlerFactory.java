package com.calvitor.fa.net.handler;

/**
 * 消息处理器工厂
 * 
 * 
 */
public interface IResponseHandlerFactory {
    /**
     * 工具方法，根据消息Type获取对应的消息处理器
     * 
     * @param type 请求ID
     * @return 请求对应的处理器
     */
    IResponseHandler createResponseHandler(int type);
}
