package com.youzan.jsbridge.model;

/**
 * JS请求协议
 */
public interface JsCall {

    /**
     * @return 方法名称
     */
    String getMethodName();
}
