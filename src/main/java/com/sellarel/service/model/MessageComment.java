/*
 * Result of posting a message: a message id and a comment read from JSON, on top of the StatusInfo
 * base. fromJson reads only messageid and comment, so inherited fields are not filled here.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.network.StatusInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表留言返回的信息
 */
public class MessageComment extends StatusInfo {

    /**
     * 留言ID
     */
    @SerializedName("messageid")
    protected int messageId;

    /**
     * 评语
     */
    @SerializedName("comment")
    protected String comment;

    /**
     * Missing or JSON-null keys are skipped. A messageid that is not an integer raises a
     * JSONException, which is printed, and comment is then not read either.
     */
    public static void populate(MessageComment messageComment, JSONObject json) {
        try {
            if (json.has("messageid") && !json.isNull("messageid")) {
                messageComment.setMessageId(json.getInt("messageid"));
            }

            if (json.has("comment") && !json.isNull("comment")) {
                messageComment.setComment(json.getString("comment"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static MessageComment fromJson(JSONObject json) {
        MessageComment object = new MessageComment();
        populate(object, json);
        return object;
    }

    /**
     * 留言ID
     */
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * 评语
     * 
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * 评语
     * 
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

}
