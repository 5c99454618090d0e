/*
 * A Comment that also carries the name of the user it mentions, filled from JSON.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 被 @ 的用户留言，或者留言相关用户对象
 */
public class AtUserComment extends Comment implements Serializable {

    /**
     * 被 @的用户名称
     */
    @SerializedName("at_username")
    private String atUsername;

    public static void fillFrom(AtUserComment object, JSONObject json) {
        try {
            // Base fields are read into a temporary Comment and then copied over. On an existing
            // object, a missing commentid, content or username therefore overwrites the old value
            // with null, while a missing at_username leaves its value alone. Errors are printed,
            // not thrown.
            Comment comment = new Comment();
            Comment.populate(comment, json);
            object.setCommentId(comment.getCommentId());
            object.setContent(comment.getContent());
            object.setUsername(comment.getUsername());

            if (json.has("at_username") && !json.isNull("at_username")) {
                object.setAtUsername(json.getString("at_username"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static AtUserComment fromJson(JSONObject json) {
        AtUserComment object = new AtUserComment();
        fillFrom(object, json);
        return object;
    }

    /**
     * 被 @的用户名称
     * 
     * @return the atUsername
     */
    public String getAtUsername() {
        return atUsername;
    }

    /**
     * 被 @的用户名称
     * 
     * @param atUsername the atUsername to set
     */
    public void setAtUsername(String atUsername) {
        this.atUsername = atUsername;
    }

}
