/*
 * Holds a plain serializable notice record, without change notification, parsed from JSON.
 * fromJson creates a Notice and passes it to the private fillFromJson, which copies each present,
 * non-null key through the setters; parseList applies fromJson to each object in a "root" array.
 * The expired flag is derived from a "Y" string rather than stored as given, and getPointDisplay
 * builds a labelled string from point.
 */
package com.sellarel.cloud.home.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notice implements Serializable {

    /**
     * id is a primitive int, so it stays 0 when the JSON has no usable "id"; expired likewise
     * defaults to false.
     */
    private int id;
    private String title;
    private String content;
    private String reserve;
    private String notice;
    private String important;
    private String education;
    private String point;
    private String date;
    /**
     * 是否过期
     */
    private boolean expired;
    private String tip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getPoint() {
        return point;
    }

    /**
     * Plain concatenation: a point of "A" gives "重点: A", and a null point gives "重点: null".
     */
    public String getPointDisplay() {
        return "重点: " + point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    private static void fillFromJson(Notice item, JSONObject json) {
        // A null json or item returns at once, so fromJson(null) yields a Notice with default
        // values.
        if (json == null || item == null) {
            return;
        }
        try {
            if (json.has("id") && !json.isNull("id")) {
                item.setId(json.getInt("id"));
            }
            if (json.has("title") && !json.isNull("title")) {
                item.setTitle(json.getString("title"));
            }
            if (json.has("content") && !json.isNull("content")) {
                item.setContent(json.getString("content"));
            }
            if (json.has("reserve") && !json.isNull("reserve")) {
                item.setReserve(json.getString("reserve"));
            }
            if (json.has("notice") && !json.isNull("notice")) {
                item.setNotice(json.getString("notice"));
            }
            if (json.has("important") && !json.isNull("important")) {
                item.setImportant(json.getString("important"));
            }
            if (json.has("education") && !json.isNull("education")) {
                item.setEducation(json.getString("education"));
            }
            if (json.has("point") && !json.isNull("point")) {
                item.setPoint(json.getString("point"));
            }
            if (json.has("date") && !json.isNull("date")) {
                item.setDate(json.getString("date"));
            }
            if (json.has("isExpired") && !json.isNull("isExpired")) {
                // TextUtils.equals is case-sensitive and null-safe: "Y" sets expired to true,
                // while "y" or "N" set it to false, overwriting any earlier value.
                item.setExpired(TextUtils.equals(json.getString("isExpired"), "Y"));
            }
            if (json.has("tip") && !json.isNull("tip")) {
                item.setTip(json.getString("tip"));
            }
        } catch (Exception e) {
            // Catching Exception, not only JSONException, also stops runtime errors inside the
            // block; either way later keys are skipped and earlier fields stay set.
            e.printStackTrace();
        }
    }

    public static Notice fromJson(JSONObject json) {
        Notice item = new Notice();
        fillFromJson(item, json);
        return item;
    }

    public static List<Notice> parseList(JSONObject jsonObj) {
        // Returns null if jsonObj is null or lacks "root", and an empty list for an empty array; a
        // failing element ends the loop with the earlier notices kept.
        List<Notice> list = null;
        if (jsonObj != null && jsonObj.has("root")) {
            list = new ArrayList<Notice>();
            try {
                JSONArray resultArray = jsonObj.getJSONArray("root");
                int count = resultArray.length();

                for (int i = 0; i < count; i++) {
                    list.add(fromJson(resultArray.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
