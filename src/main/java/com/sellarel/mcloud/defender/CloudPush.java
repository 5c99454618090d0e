/*
 * Wraps one push message held in an Android Bundle. The constructor copies the message text, id,
 * title and extra JSON out of the bundle. fillFromBundle then lets the notification alert and
 * content title overwrite the message and title. The typed getters read single fields from the
 * parsed extra JSON through getExtraValue. Each of them returns null when nothing was parsed, the
 * key is absent or JSON null, or the value won't convert.
 */
package com.sellarel.mcloud.defender;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPush {
    @SuppressWarnings("unused")
    public static final String tag = CloudPush.class.getSimpleName();

    /**
     * 透传消息id
     */
    private long msgId;

    /**
     * 透传消息内容
     */
    private String message;

    /**
     * 透传通知的标题
     */
    private String title;

    /**
     * json格式的额外数据
     */
    private JSONObject extraJson;

    /**
     * 通知内容的Bundle
     */
    private Bundle bundle;

    /**
     * A null bundle leaves every field at its default (msgId 0, the rest null); each key is read
     * only when present, so a missing key keeps the earlier value.
     */
    public CloudPush(Bundle bundle) {
        if (bundle != null) {
            setBundle(bundle);
            if (bundle.containsKey("cn.jpush.android.MESSAGE")) {
                setMessage(bundle.getString("cn.jpush.android.MESSAGE"));
            }
            if (bundle.containsKey("cn.jpush.android.MSG_ID")) {
                // The id is stored in the bundle as a string and converted to a long here, so
                // "12345" becomes 12345L.
                setMsgId(Long.valueOf(bundle.getString("cn.jpush.android.MSG_ID")));
            }
            if (bundle.containsKey("cn.jpush.android.TITLE")) {
                setTitle(bundle.getString("cn.jpush.android.TITLE"));
            }
            if (bundle.containsKey("cn.jpush.android.EXTRA")) {
                parseExtra(bundle.getString("cn.jpush.android.EXTRA"));
            }
        }
    }

    /**
     * 根据Bundle的那些自定义行为属性值来填充自己 根据需要填充的。
     */
    public void fillFromBundle(Bundle bundle) {
        // The bundle must be non-null; only message, title and extra can change here, while the
        // stored bundle and msgId keep the values the constructor gave them.
        if (bundle.containsKey("cn.jpush.android.ALERT")) {
            setMessage(bundle.getString("cn.jpush.android.ALERT"));
        }
        if (bundle.containsKey("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")) {
            setTitle(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        }
        if (bundle.containsKey("cn.jpush.android.EXTRA")) {
            parseExtra(bundle.getString("cn.jpush.android.EXTRA"));
        }
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public String getExtraJsonString() {
        // Gives null rather than the text "null" when no extra has been parsed.
        return extraJson != null ? extraJson.toString() : null;
    }

    /**
     * On malformed JSON the exception is only printed and extraJson keeps its previous value, so a
     * failed parse after a good one leaves the old extra in place.
     */
    public void parseExtra(String extra) {
        try {
            extraJson = new JSONObject(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Integer getOtherId() {
        // The casts hold because getExtraValue returns either an object of the requested class or
        // null; for extra {"otherid":7} this gives 7, and without the key it gives null.
        return (Integer) getExtraValue("otherid", Integer.class);
    }

    public String getResponse() {
        return (String) getExtraValue("response", String.class);
    }

    public String getType() {
        return (String) getExtraValue("type", String.class);
    }

    public Integer getExtraMsgId() {
        return (Integer) getExtraValue("msg_id", Integer.class);
    }

    public Long getSendId() {
        return (Long) getExtraValue("sendid", Long.class);
    }

    public Long getGroupId() {
        return (Long) getExtraValue("group_id", Long.class);
    }

    public String getSubtype() {
        return (String) getExtraValue("subtype", String.class);
    }

    /**
     * 根据key得到额外的值
     */
    private Object getExtraValue(String key, Class<?> type) {
        // Both a missing key and an explicit JSON null end in a null result without calling a
        // typed org.json getter.
        if (extraJson != null && extraJson.has(key) && !extraJson.isNull(key)) {
            try {
                // The requested class picks the org.json getter; getInt and getLong also accept
                // numeric strings, so "42" gives 42, while a value that can't be converted throws
                // and becomes null below, and any other class gets the raw value.
                return type.equals(Integer.class) ? extraJson.getInt(key)
                        : type.equals(Long.class) ? extraJson.getLong(key) : type
                        .equals(String.class) ? extraJson.getString(key) : type.equals(Boolean.class) ? extraJson
                        .getBoolean(key) : extraJson.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
