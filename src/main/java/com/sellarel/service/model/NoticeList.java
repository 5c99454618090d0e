/*
 * Wraps a list of Notice2 items from a JSON response, each element built by Notice2.parse.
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
 * 医生通知
 */
public class NoticeList implements Serializable {

    /**
     * 通知列表
     */
    @SerializedName("notices")
    private List<Notice2> notices;

    public static void fillFrom(NoticeList object, JSONObject json) {
        try {
            // Without the key, or with it set to JSON null, notices keeps its old value, which is
            // null on a new object.
            if (json.has("notices") && !json.isNull("notices")) {
                JSONArray array = json.getJSONArray("notices");
                // Sized to the array length. The list is assigned only after every element parses,
                // so one non-object element drops the whole list and prints the exception.
                List<Notice2> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    list.add(Notice2.parse(array.getJSONObject(i)));
                }
                object.setNotices(list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static NoticeList fromJson(JSONObject json) {
        NoticeList object = new NoticeList();
        fillFrom(object, json);
        return object;
    }

    /**
     * 通知列表
     * 
     * @return the notices
     */
    public List<Notice2> getNotices() {
        return notices;
    }

    /**
     * 通知列表
     * 
     * @param notices the notices to set
     */
    public void setNotices(List<Notice2> notices) {
        this.notices = notices;
    }

}
