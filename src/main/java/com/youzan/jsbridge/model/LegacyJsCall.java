/*
 * Holds a method name and a raw params string for the older call format. It also pulls an optional
 * callback name out of params when params parses as a JSON object.
 */
package com.youzan.jsbridge.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版JS请求协议 <p>
 *
 * @deprecated 将废弃
 */
@Deprecated
public class LegacyJsCall implements JsCall {

    public String methodName;

    public String params;

    public String callback;

    public LegacyJsCall(String methodName, String params) {
        this.methodName = methodName;
        this.params = params;
        // Callback is parsed in the constructor, so it is already set when a handler receives the
        // call.
        parseCallback(params);
    }

    private void parseCallback(String params) {

        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // The null default leaves callback null when params has no "callback" key.
                callback = jsonObject.optString("callback", null);
            } catch (JSONException e) {
                // Malformed JSON is only printed, so callback keeps its default null.
                e.printStackTrace();
            }
        } else {
            callback = null;
        }
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    public String getParams() {
        return params;
    }
}
