/*
 * Models one service message, whose kind is given by msgType, as an observable bean for data
 * binding, and parses it from JSON. listFromJson reads the "root" array and builds each element
 * through fromJson and fillFromJson, which map lower-case keys onto the setters. Most parsed
 * fields fire a change notification; url, state and iscommented are set without one. Display
 * getters derive icons, colors, label strings and HTML text from msgType and state.
 * parseAttachments turns the reply string into Post objects on demand.
 */
package com.sellarel.service.model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.service.BR;
import com.sellarel.service.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMessage extends BaseObservable implements JsonBean<ServiceMessage>, Serializable {

    public static String TAG = "Message";

    /** Service types (ConsultService.getType()) bought once, or priced per use. */
    public static final String TYPE_SINGLE = "single";
    public static final String TYPE_PRICE = "price";

    private int messageId;// <Message id="22521"
    private int msgType;// <Message id="22521" msgtype="6"
    private boolean read;// <Message id="22521" isread="N"
    private boolean closed;// <Message id="22521" isclosed="Y"
    private String typeName;// msgtype="6" typename="在线对话"
    private String content;// <Message id="22521" isread="N" isclosed="Y" 问题描述
    private String createTime;// <Message id="22521" isread="N" isclosed="Y" 创建时间
    private String upTime;// <Message id="26200" uptime="..." type="7">
    private String userName;// <Message id="22521" isread="N" isclosed="Y" 用户名称
    private String images;// <Message id="22521" isread="N" isclosed="Y" 图片URL地址
    private int leftTime;//  问诊消息剩余聊天时间  秒级
    private String reply;

    private String data;// <Message id="22521" isread="N" isclosed="Y" 测量数据

    private String replyTime;// <Message id="22521" isread="N" isclosed="Y"
    // 解答时间

    private String displayText;

    private String attachName;// <Message id="22521" isread="N" isclosed="Y"
    // 附件名称

    private String attachUrl;

    private String url;

    /**
     * Holds the drawable resource id chosen in setClosed from state; it stays 0 when state is
     * outside 0..3.
     */
    private int flag = 0;

    /**
     * Status code read by getTypeColor, getStateLabel and getStateBackground. It is written
     * directly in fillFromJson or through setState, and neither sends a notification.
     */
    private int state;

    /**
     * Kept as the raw string from "iscommented". isCommented treats anything but exactly "Y" as
     * false, for example "y" or null.
     */
    private String commented;

    @Deprecated
    private boolean legacyFlag = false;

    @Deprecated
    private List<Product> legacyItems;

    @Bindable
    public boolean isCommented() {
        return TextUtils.equals("Y", commented);
    }

    public void setCommented(boolean commented) {
        if (commented) {
            this.commented = "Y";
        } else {
            this.commented = "N";
        }
        notifyPropertyChanged(BR.commented);
    }

    public void setLegacyItems(List<Product> legacyItems) {
        this.legacyItems = legacyItems;
    }

    public List<Product> getLegacyItems() {
        return legacyItems;
    }

    public void setLegacyFlag(boolean legacyFlag) {
        this.legacyFlag = legacyFlag;
    }

    public boolean isLegacyFlag() {
        return legacyFlag;
    }

    @Bindable
    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
        notifyPropertyChanged(BR.messageId);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFlag(int flag) {
        this.flag = flag;
        // Notifies under the stateBgid id, so views bound to that property re-read after the flag
        // changes.
        notifyPropertyChanged(BR.stateBgid);
    }

    /**
     * 服务消息类型
     */
    @Bindable
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
        notifyPropertyChanged(BR.msgType);
    }

    @Bindable
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
        notifyPropertyChanged(BR.typeName);
    }

    @Bindable
    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
        notifyPropertyChanged(BR.closed);
        // Picks the flag from the current state, not from the closed value just set. States 0 to 3
        // each map to a drawable and any other value gives 0; for example, state 2 gives
        // message_ic_yuyue_doing whether closed is true or false.
        int flagRes = 0;
        if (state == 0) {
            flagRes = R.drawable.message_btn_doing_bg;
        } else if (state == 1) {
            flagRes = R.drawable.message_btn_done_bg;
        } else if (state == 2) {
            flagRes = R.drawable.message_ic_yuyue_doing;
        } else if (state == 3) {
            flagRes = R.drawable.message_ic_yuyue_done;
        }
        setFlag(flagRes);
    }

    public ServiceMessage setLeftTime(int leftTime) {
        this.leftTime = leftTime;
        // Notifies both timeLeft and displayTimeLeft, and returns this so calls can be chained.
        notifyPropertyChanged(BR.timeLeft);
        notifyPropertyChanged(BR.displayTimeLeft);
        return this;
    }

    /**
     * 返回当前问诊消息聊天剩余时间 秒级
     * 当不存在问诊消息时，或者该回答已经结束时，时间为0
     */
    @Bindable
    public int getLeftTime() {
        return leftTime;
    }

    @Bindable
    public Spanned getContentHtml() {
        // Null content shows as empty text. Newlines become <br /> because Html.fromHtml would
        // otherwise fold plain line breaks into spaces.
        String txt = content == null ? "" : content;
        return Html.fromHtml(txt.replace("\n", "<br />"));
    }

    public void setContent(String content) {
        this.content = content;
        notifyPropertyChanged(BR.content);
    }

    public String getContent() {
        return content;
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
    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
        notifyPropertyChanged(BR.replyTime);
    }

    @Bindable
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        notifyPropertyChanged(BR.data);
    }

    @Bindable
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
        notifyPropertyChanged(BR.attachments);
    }


    /**
     * 用于回复内容是JsonArray的情况
     */
    @Bindable
    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
        notifyPropertyChanged(BR.reply);
    }


    @Bindable
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        notifyPropertyChanged(BR.userName);
    }


    public ArrayList<Post> parseAttachments() {

        // Returns null, not an empty list, when reply is empty or fails to parse as a JSON array,
        // so callers must check for null.
        ArrayList<Post> posts = null;

        if (!TextUtils.isEmpty(getReply())) {
            try {
                JSONArray attachments = new JSONArray(getReply());
                posts = Post.parseList(attachments);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return posts;
    }

    @Bindable
    public int getIconRes() {
        // Types 1, 4 and 8 share one icon. Type 5 and any type outside 1..13 return 0, meaning no
        // drawable.
        int icon = 0;
        switch (getMsgType()) {
            case 1:
                icon = R.drawable.message_ic;
                break;
            case 2:
                icon = R.drawable.message_ic_weekly;
                break;
            case 3:
                icon = R.drawable.message_ic_alert;
                break;
            case 4:
                icon = R.drawable.message_ic;
                break;
            case 6:
                icon = R.drawable.message_ic_enjoin;
                break;
            case 7:
                icon = R.drawable.message_ic_broadcast;
                break;
            case 8:
                icon = R.drawable.message_ic;
                break;
            case 9:
                icon = R.drawable.message_ic_face;
                break;
            case 10:
                icon = R.drawable.message_ic_monthly;
                break;
            case 11:
                icon = R.drawable.message_ic_eat;
                break;
            case 12:
                icon = R.drawable.message_ic_consult;
                break;
            case 13:
                icon = R.drawable.message_ic_call;
                break;
            default:
                break;
        }
        return icon;
    }

    public void updateDisplayText(Context context) {
        // Stores a resource URI string for the type's drawable as displayText; the context is
        // needed to build that URI. Types 2 and 10 share one image. Types 5, 9, 11, 12, 13 and
        // unknown types fall to the default, which matches type 1.
        switch (getMsgType()) {
            case 1:
                setDisplayText(ResourceUtils.getResourceUri(context, R.drawable.message_consult).toString());
                break;
            case 2:
            case 10:
                setDisplayText(ResourceUtils.getResourceUri(context, R.drawable.message_weekly).toString());
                break;
            case 3:
                setDisplayText(ResourceUtils.getResourceUri(context, R.drawable.message_ic_warning).toString());
                break;
            case 4:
                setDisplayText(ResourceUtils.getResourceUri(context, R.drawable.message_doc_tip).toString());
                break;
            case 6:
                setDisplayText(ResourceUtils.getResourceUri(context, R.drawable.message_ic_dialogue).toString());
                break;
            case 7:
                setDisplayText(ResourceUtils.getResourceUri(context, R.drawable.message_ic_broadcast).toString());
                break;
            case 8:
                setDisplayText(ResourceUtils.getResourceUri(context, R.drawable.message_ic_instant_consult).toString());
                break;
            default:
                setDisplayText(ResourceUtils.getResourceUri(context, R.drawable.message_consult).toString());
                break;
        }

    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
        // The change is announced under the avatar property id.
        notifyPropertyChanged(BR.avatar);
    }

    /**
     * Private, so list parsing always gets fresh messages; null makes fillFromJson create one.
     */
    private static ServiceMessage fromJson(JSONObject jsonObject) {
        return fillFromJson(jsonObject, null);
    }

    /**
     * A null message gets a new one. Otherwise it is updated in place, and absent or null keys
     * keep their old values, except lefttime, which resets to 0 so a reused object drops an old
     * countdown. An exception stops parsing at that key, so later fields, lefttime included, stay
     * as they were.
     */
    public static ServiceMessage fillFromJson(JSONObject o, ServiceMessage message) {
        // The null check sits inside the try and runs before any key is read, so a new message
        // exists even if reading o then throws.
        try {
            if (message == null)
                message = new ServiceMessage();
            if (o.has("msgtype") && !o.isNull("msgtype")) {
                message.setMsgType(o.getInt("msgtype"));
            }

            if (o.has("messageid") && !o.isNull("messageid")) {
                message.setMessageId(o.getInt("messageid"));
            }

            if (o.has("typename") && !o.isNull("typename")) {
                message.setTypeName(o.getString("typename"));
            }
            // Only "Y" means closed. setClosed picks flag from the state already on message, because
            // "state" is read further down; for a new object that state is 0. Moving this below
            // the state read changes which flag is chosen.
            if (o.has("isclosed") && !o.isNull("isclosed")) {
                message.setClosed(TextUtils.equals("Y", o.getString("isclosed")));
            }

            if (o.has("isread") && !o.isNull("isread")) {
                // As with isclosed, only an exact "Y" counts as read.
                message.setRead(TextUtils.equals("Y", o.getString("isread")));
            }

            if (o.has("content") && !o.isNull("content")) {
                message.setContent(o.getString("content"));
            }

            if (o.has("replytime") && !o.isNull("replytime")) {
                message.setReplyTime(o.getString("replytime"));

            }

            if (o.has("createtime") && !o.isNull("createtime")) {
                message.setCreateTime(o.getString("createtime"));
            }

            if (o.has("uptime") && !o.isNull("uptime")) {
                message.setUpTime(o.getString("uptime"));
            }

            if (o.has("username") && !o.isNull("username")) {
                message.setUserName(o.getString("username"));
            }

            if (o.has("images") && !o.isNull("images")) {
                message.setImages(o.getString("images"));
            }
            if (o.has("reply") && !o.isNull("reply")) {
                message.setReply(o.getString("reply"));
            }

            if (o.has("data") && !o.isNull("data")) {
                message.setData(o.getString("data"));
            }

            if (o.has("attach_name") && !o.isNull("attach_name")) {
                message.setAttachName(o.getString("attach_name"));
            }

            if (o.has("attach_url") && !o.isNull("attach_url")) {
                message.setAttachUrl(o.getString("attach_url"));
            }

            if (o.has("url") && !o.isNull("url")) {
                message.setUrl(o.getString("url"));
            }

            if (o.has("state") && !o.isNull("state")) {
                // Assigned straight to the field, so no listener hears the change. The state
                // getters pick it up on their next read.
                message.state = o.getInt("state");
            }

            if (o.has("iscommented") && !o.isNull("iscommented")) {
                message.commented = o.getString("iscommented");
            }

            if (o.has("lefttime") && !o.isNull("lefttime")) {
                message.setLeftTime(o.getInt("lefttime"));
            } else {
                message.setLeftTime(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static List<ServiceMessage> listFromJson(JSONObject jsonObject) {
        List<ServiceMessage> list = new ArrayList<>();
        try {
            // A missing or null "root" gives an empty list. A non-object element ends the loop,
            // and the earlier messages are kept.
            if (jsonObject.has("root") && !jsonObject.isNull("root")) {
                JSONArray jsonArray = jsonObject.getJSONArray("root");
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(fromJson(jsonArray.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Bindable
    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
        notifyPropertyChanged(BR.upTime);
    }

    @Bindable
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
        notifyPropertyChanged(BR.read);
    }

    @Bindable
    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
        notifyPropertyChanged(BR.attachUrl);
    }

    /**
     * 照片单独超链接，
     */
    public void setUrl(String url) {
        // Unlike the other setters, this one sends no change notification.
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Bindable
    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
        notifyPropertyChanged(BR.attachName);
    }

    @Bindable
    public Spanned getAttachHtml() {
        // Falls back to attachUrl when attachName is null or empty. If both are null, string
        // concatenation yields "<u>null</u>", so the word null is shown underlined.
        return Html.fromHtml("<u>" + (TextUtils.isEmpty(attachName) ? attachUrl : attachName) + "</u>");
    }

    @Bindable
    public Spanned getBodyHtml() {
        Spanned spanned = null;

        // For type 3, data is parsed as check items into a formatted block; every other type
        // renders data as plain text with line breaks.
        switch (msgType) {
            case 3:
                spanned = buildDetailHtml();
                break;
            default:
                String txt = data == null ? "" : data;
                spanned = Html.fromHtml(txt.replace("\n", "<br />"));
                break;
        }

        return spanned;
    }

    private Spanned buildDetailHtml() {

        StringBuilder ssb = new StringBuilder();
        ssb.append("<html>");
        // Only the first item's typeName is shown, as one bold heading above all rows.
        List<CheckItem> checkItems = CheckItem.parseList(data);
        // A null or empty list leaves just "<html></html>", which renders as empty text.
        if (checkItems == null || checkItems.size() == 0) {
            // do nothing
        } else {
            ssb.append("<big>").append("<bold>").append(checkItems.get(0).typeName).append("</bold>").append("</big>").append("<br/>");
            for (int i = 0; i < checkItems.size(); i++) {
                CheckItem checkItem = checkItems.get(i);
                // Each part of a row is added only when it is non-empty, with two non-breaking
                // spaces after it. For example, subName "A", value "5" and unit "mmol/L" give "A
                // 5  mmol/L", with the value enlarged and colored.
                if (!StringUtils.isEmpty(checkItem.subName)) {
                    ssb.append(checkItem.subName).append("&nbsp;").append("&nbsp;");
                }

                if (!StringUtils.isEmpty(checkItem.value)) {
                    ssb.append("<font color=\"#38d2d4\"><big>").append(checkItem.value).append("</big></font>").append("&nbsp;").append("&nbsp;");
                }

                if (!StringUtils.isEmpty(checkItem.unit)) {
                    ssb.append(checkItem.unit).append("&nbsp;").append("&nbsp;");
                }

                if (!StringUtils.isEmpty(checkItem.suggest)) {
                    ssb.append(checkItem.suggest);
                }
                ssb.append("<br/>");
            }
        }
        ssb.append("</html>");
        // Newlines inside item text also become breaks, as in the other HTML getters.
        return Html.fromHtml(ssb.toString().replace("\n", "<br />"));
    }

    @Bindable
    public int getTypeColor() {
        int color;
        int ing = Color.parseColor("#FE8721");
        int doing = Color.parseColor("#12B1B3");
        int gray = Color.parseColor("#777777");
        // States 0, 2 and 6 use doing, and 1, 4 and 5 use gray. State 3 and any unknown state use
        // ing.
        switch (state) {
            case 0:  // 待付费
            case 2:  // 预约中
            case 6:  // 充值中
                color = doing;
                break;
            case 1:// 付费确认
            case 4:// 预约失败
            case 5:// 过期
                color = gray;
                break;
            case 3:// 预约成功
                color = ing;
                break;
            default:
                color = ing;
                break;
        }
        return color;
    }

    @Bindable
    public int getStateLabel() {
        int label;
        // The label also depends on msgType. In state 0, type 13 reads msg_waiting and other types
        // msg_processing. In state 5, only types 9 and 13 read msg_overdue and the rest
        // msg_finish. Unknown states, including 6, give msg_unknow.
        switch (state) {
            case 0:// 待付费
                label = msgType == 13 ? R.string.msg_waiting : R.string.msg_processing;
                break;
            case 1:// 付费确认
                label = R.string.msg_finish;
                break;
            case 2:// 预约中
                label = R.string.msg_subscribing;
                break;
            case 3:// 预约成功
                label = R.string.msg_subscribe_ok;
                break;
            case 4:// 预约失败
                label = R.string.msg_subscribe_fail;
                break;
            case 5:// 过期
                label = msgType == 9 || msgType == 13
                        ? R.string.msg_overdue : R.string.msg_finish;
                break;
            default:
                label = R.string.msg_unknow;
                break;
        }
        return label;
    }


    @Bindable
    public int getStateBackground() {
        int background;
        // Unknown states, such as 6, share the in-progress background used for 0 and 2.
        switch (state) {
            case 0:// 待付费
            case 2:// 预约中
                background = R.drawable.rect_msg_state_ing;
                break;
            case 1:// 付费确认
            case 4:// 预约失败
            case 5:// 过期
                background = R.drawable.rect_msg_state_close;
                break;
            case 3:// 预约成功
                background = R.drawable.rect_msg_state_ok;
                break;
            default:
                background = R.drawable.rect_msg_state_ing;
                break;
        }
        return background;
    }
}
