package com.youzan.jsbridge.handler;

import com.youzan.jsbridge.model.JsCall;

/**
 * 该接口被JS调用 <p>
 */
public interface JsHandler<T extends JsCall> {

    /**
     * @return 订阅的方法
     */
    String subscribe();

    /**
     * 回调，当指定的方法被调用时执行回调 <p>
     */
    void onCall(T call);
}
