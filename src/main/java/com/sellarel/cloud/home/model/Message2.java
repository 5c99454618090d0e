/*
 * Holds one message parsed from JSON as a data-binding observable, so bound views refresh when a
 * field changes. fromJson creates an empty Message2 and fills it key by key through fillFromJson,
 * which builds a nested MessageContent that keeps a reference back to this message. parseList
 * repeats fromJson for every object under "root". Each setter stores its value and then fires
 * notifyPropertyChanged with a generated BR id, and isMarkedRead derives a boolean from the read
 * flag.
 */
package com.sellarel.cloud.home.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.sellarel.service.BR;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息实体类
 *
 */
public class Message2 extends BaseObservable {

    /**
     * 消息id
     */
    @SerializedName("messageid")
    private Integer messageId;
    /**
     * 同步id
     */
    @SerializedName("syncid")
    private Integer syncId;
    /**
     * 发送者id
     */
    @SerializedName("sendid")
    private Integer sendId;
    /**
     * 服务id
     */
    @SerializedName("serviceid")
    private Integer serviceId;
    /**
     * 消息类型
     */
    @SerializedName("type")
    private Integer type;
    /**
     * 推送方式
     */
    @SerializedName("pushtype")
    private Integer pushType;
    /**
     * 消息标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 头像
     */
    @SerializedName("avatar")
    private String avatar;
    /**
     * 消息具体内容
     */
    @SerializedName("content")
    private MessageContent content;
    /**
     * 消息推送时间
     */
    @SerializedName("createtime")
    private String createTime;
    /**
     * 是否已接受
     */
    @SerializedName("isaccepted")
    private Integer isAccepted;
    /**
     * 是否已读, Y 为已读
     */
    @SerializedName("isread")
    private String isRead;

    /**
     * m and json must not be null. Integer fields stay null when their key is absent or null, so
     * callers must check them before unboxing. A JSONException on one key (for example a
     * non-numeric "messageid") skips all later keys, but the earlier ones stay set.
     */
    public static void fillFromJson(Message2 m, JSONObject json) {
        // Keys are read in a fixed order inside one try block, so that order decides which fields
        // are still filled when a key fails.
        try {
            if (json.has("messageid") && !json.isNull("messageid")) {
                m.setMessageId(json.getInt("messageid"));
            }

            if (json.has("syncid") && !json.isNull("syncid")) {
                m.setSyncId(json.getInt("syncid"));
            }
            if (json.has("sendid") && !json.isNull("sendid")) {
                m.setSendId(json.getInt("sendid"));
            }
            if (json.has("serviceid") && !json.isNull("serviceid")) {
                m.setServiceId(json.getInt("serviceid"));
            }
            if (json.has("type") && !json.isNull("type")) {
                m.setType(json.getInt("type"));
            }
            if (json.has("pushtype") && !json.isNull("pushtype")) {
                m.setPushType(json.getInt("pushtype"));
            }
            if (json.has("title") && !json.isNull("title")) {
                m.setTitle(json.getString("title"));
            }
            if (json.has("avatar") && !json.isNull("avatar")) {
                m.setAvatar(json.getString("avatar"));
            }
            // The content is created with m as its owner, filled from the nested object and only
            // then set, so setContent's notification carries a filled object; if "content" is not
            // an object, getJSONObject throws and createtime, isaccepted and isread are skipped.
            if (json.has("content") && !json.isNull("content")) {
                MessageContent content = new MessageContent(Objects.requireNonNull(m));
                content.fillFromJson(json.getJSONObject("content"));
                m.setContent(content);
            }
            if (json.has("createtime") && !json.isNull("createtime")) {
                m.setCreateTime(json.getString("createtime"));
            }
            // isaccepted is read as an int, unlike isread, which is a string flag; a non-numeric
            // value throws here and isread is skipped.
            if (json.has("isaccepted") && !json.isNull("isaccepted")) {
                m.setIsAccepted(json.getInt("isaccepted"));

            }
            if (json.has("isread") && !json.isNull("isread")) {
                m.setIsRead(json.getString("isread"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null; with an empty JSONObject every field of the result stays null.
     */
    public static Message2 fromJson(JSONObject json) {
        Message2 m = new Message2();
        fillFromJson(m, json);
        return m;
    }

    /**
     * jsonObj must not be null. Unlike parseList in Banner and Notice, a missing or non-array
     * "root" yields an empty list instead of null, because the JSONException is caught after the
     * list is created.
     */
    public static List<Message2> parseList(JSONObject jsonObj) {
        List<Message2> list = new ArrayList<>();
        try {
            JSONArray resultArray = jsonObj.getJSONArray("root");
            int count = resultArray.length();

            // If element i is not an object, the loop stops and the list keeps the messages parsed
            // before it; for example, a bad third element leaves two messages.
            for (int i = 0; i < count; i++) {
                list.add(fromJson(resultArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Bindable
    public Integer getMessageId() {
        return messageId;
    }

    /**
     * Each setter assigns first and notifies second, so a listener that reads the getter on
     * notification sees the new value.
     */
    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
        notifyPropertyChanged(BR.msgId);
    }

    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
        notifyPropertyChanged(BR.syncId);
    }

    public void setSendId(Integer sendId) {
        this.sendId = sendId;
        notifyPropertyChanged(BR.sendId);
    }

    @Bindable
    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
        notifyPropertyChanged(BR.serviceId);
    }

    /**
     * 获得消息类型
     */
    @Bindable
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
        notifyPropertyChanged(BR.type);
    }

    public void setPushType(Integer pushType) {
        this.pushType = pushType;
        notifyPropertyChanged(BR.pushType);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BR.title);
    }

    @Bindable
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        notifyPropertyChanged(BR.avatar);
    }

    @Bindable
    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
        notifyPropertyChanged(BR.content);
    }

    @Bindable
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
        notifyPropertyChanged(BR.createTime);
    }

    @Bindable
    public Integer getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(Integer isAccepted) {
        this.isAccepted = isAccepted;
        notifyPropertyChanged(BR.accepted);
    }

    @Bindable
    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
        notifyPropertyChanged(BR.readed);
    }

    /**
     * 是否标为已读
     */
    public boolean isMarkedRead() {
        // The comparison ignores case and is null-safe: "Y" or "y" gives true, while null, "N" or
        // "yes" give false.
        return "Y".equalsIgnoreCase(getIsRead());
    }
}
