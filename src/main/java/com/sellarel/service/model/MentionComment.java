/*
 * A Comment that carries the comments of the users it mentions, each one parsed through
 * AtUserComment.fromJson.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该条留言，包含被 @的用户留言信息
 */
public class MentionComment extends Comment implements Serializable {

    /**
     * 被 @的用户留言信息
     */
    @SerializedName("at_comments")
    private List<AtUserComment> atComments;

    public static void fillFrom(MentionComment object, JSONObject json) {
        try {
            // As in AtUserComment, base fields come from a temporary Comment, so a key absent from
            // the JSON sets its field to null.
            Comment comment = new Comment();
            Comment.populate(comment, json);
            object.setCommentId(comment.getCommentId());
            object.setUsername(comment.getUsername());
            object.setContent(comment.getContent());

            // The list is built in full before it is set, so a two-object array gives a two-item
            // list. If any element is not a JSON object, the exception is printed and atComments
            // stays as before.
            if (json.has("at_comments") && !json.isNull("at_comments")) {
                List<AtUserComment> list = new ArrayList<>();
                JSONArray data = json.getJSONArray("at_comments");
                for (int i = 0; i < data.length(); i++) {
                    list.add(AtUserComment.fromJson(data.getJSONObject(i)));
                }
                object.setAtComments(list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static MentionComment fromJson(JSONObject json) {
        MentionComment object = new MentionComment();
        fillFrom(object, json);
        return object;
    }

    /**
     * 被 @的用户留言信息
     * 
     * @return the atComments
     */
    public List<AtUserComment> getAtComments() {
        return atComments;
    }

    /**
     * 被 @的用户留言信息
     * 
     * @param atComments the atComments to set
     */
    public void setAtComments(List<AtUserComment> atComments) {
        this.atComments = atComments;
    }

}
