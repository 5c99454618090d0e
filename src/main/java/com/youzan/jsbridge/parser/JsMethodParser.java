/*
 * Turns raw JSON message strings into typed calls using one shared Gson instance. parseMessage
 * checks the outer envelope first. Then parseNewMethod or toLegacyCall reads the message's first
 * argument string as the request body. parseMessage returns null unless the first parameter type
 * is "String", compared ignoring case.
 */
package com.youzan.jsbridge.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youzan.jsbridge.model.LegacyJsCall;
import com.youzan.jsbridge.model.NewJsMethod;
import com.youzan.jsbridge.util.JsBridgeLog;

/**
 * 解析JS的通信请求 <p>
 */
public final class JsMethodParser {

    private Gson gson;

    public JsMethodParser() {
        this.gson = new Gson();
    }

    /**
     * 将原始请求转换成新请求模式
     *
     * @param message 原始请求
     * @return 新请求模式
     */
    public NewJsMethod parseNewMethod(JsMessage message) {
        NewJsMethod newJsMethod = null;

        try {
            // The first argument is itself a JSON object, so a missing or empty "method" field
            // makes the result null.
            newJsMethod = gson.fromJson(message.args.get(0), NewJsMethod.class);
            if (newJsMethod == null || TextUtils.isEmpty(newJsMethod.getMethodName())) {
                return null;
            }
        } catch (JsonSyntaxException e) {
            // On malformed JSON the exception is logged at debug level and swallowed; null is
            // returned because newJsMethod was never assigned.
            JsBridgeLog.debug("JsMethodParser", "failed to parse new js method");
        }

        return newJsMethod;
    }

    /**
     * 将原始请求转换请求模式
     *
     * @param message 原始请求
     * @return 原请求模式
     */
    public LegacyJsCall toLegacyCall(JsMessage message) {
        // The top-level method becomes the name and the first argument becomes params, which the
        // constructor scans for a callback.
        return new LegacyJsCall(message.method, message.args.get(0));
    }

    /**
     * 解析原始请求 <p>
     *
     * @param jsonMsg JS原始字符串
     */
    public JsMessage parseMessage(String jsonMsg) {
        // Gson returns null for null or empty input, and the check below catches that.
        JsMessage message = gson.fromJson(jsonMsg, JsMessage.class);

        // For example, paramTypes ["string"] passes, while [], null or ["int"] makes the method
        // return null.
        if (message == null ||
                message.paramTypes == null ||
                message.paramTypes.size() == 0 ||
                !message.paramTypes.get(0).equalsIgnoreCase("String")) {

            return null;
        }

        return message;
    }
}
