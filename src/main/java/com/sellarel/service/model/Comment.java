package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询留言
 */
public class Comment implements Serializable {

    /**
     * 咨询留言ID
     */
    @SerializedName("commentid")
    private Integer commentId;

    /**
     * 咨询留言内容
     */
    @SerializedName("content")
    private String content;

    /**
     * 咨询留言者用户名
     */
    @SerializedName("username")
    private String username;

    /**
     * Fields are read in the order commentid, content, username. A commentid that cannot be read
     * as an integer throws, and the later fields are then skipped and keep their values. Missing
     * or null keys are skipped without error.
     */
    public static void populate(Comment comment, JSONObject json) {
        try {
            if (json.has("commentid") && !json.isNull("commentid")) {
                comment.setCommentId(json.getInt("commentid"));
            }

            if (json.has("content") && !json.isNull("content")) {
                comment.setContent(json.getString("content"));
            }

            if (json.has("username") && !json.isNull("username")) {
                comment.setUsername(json.getString("username"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 咨询留言ID
     * 
     * @return the commentId
     */
    public Integer getCommentId() {
        return commentId;
    }

    /**
     * 咨询留言ID
     * 
     * @param commentId the commentId to set
     */
    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    /**
     * 咨询留言内容
     * 
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * 咨询留言内容
     * 
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 咨询留言者用户名
     * 
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * 咨询留言者用户名
     * 
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
