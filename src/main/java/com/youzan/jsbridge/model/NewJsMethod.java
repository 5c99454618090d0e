/*
 * Gson fills the method name from the JSON key "method", and getMethodName returns it.
 */
package com.youzan.jsbridge.model;

import com.google.gson.annotations.SerializedName;

/**
 * 最新定义的JS请求协议
 */
public class NewJsMethod implements JsCall {

    @Override
    public String getMethodName() {
        return methodName;
    }

    @SerializedName("method")
    public String methodName;
}
