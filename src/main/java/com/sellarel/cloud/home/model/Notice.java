package com.sellarel.cloud.home.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notice parsed from server JSON. Each field keeps its default (0, null or false) when its key is
 * missing or null.
 */
public class Notice implements Serializable {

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
     * Label text for the key point. A null point is shown as the word null after the prefix.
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

    /**
     * Copies each present, non-null key into item, and does nothing when either argument is null.
     * Keys are read in order, so an exception on one (for example a non-numeric "id") keeps the
     * earlier fields and skips the rest.
     */
    private static void fillFromJson(Notice item, JSONObject obj) {
        if (obj == null || item == null) {
            return;
        }
        try {
            if (obj.has("id") && !obj.isNull("id")) {
                item.setId(obj.getInt("id"));
            }
            if (obj.has("title") && !obj.isNull("title")) {
                item.setTitle(obj.getString("title"));
            }
            if (obj.has("content") && !obj.isNull("content")) {
                item.setContent(obj.getString("content"));
            }
            if (obj.has("reserve") && !obj.isNull("reserve")) {
                item.setReserve(obj.getString("reserve"));
            }
            if (obj.has("notice") && !obj.isNull("notice")) {
                item.setNotice(obj.getString("notice"));
            }
            if (obj.has("important") && !obj.isNull("important")) {
                item.setImportant(obj.getString("important"));
            }
            if (obj.has("education") && !obj.isNull("education")) {
                item.setEducation(obj.getString("education"));
            }
            if (obj.has("point") && !obj.isNull("point")) {
                item.setPoint(obj.getString("point"));
            }
            if (obj.has("date") && !obj.isNull("date")) {
                item.setDate(obj.getString("date"));
            }
            // Only the exact string "Y" marks the notice expired; "y", "N" or anything else sets
            // false.
            if (obj.has("isExpired") && !obj.isNull("isExpired")) {
                item.setExpired(TextUtils.equals(obj.getString("isExpired"), "Y"));
            }
            if (obj.has("tip") && !obj.isNull("tip")) {
                item.setTip(obj.getString("tip"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null; a null object yields a Notice with default fields.
     */
    public static Notice fromJson(JSONObject obj) {
        Notice item = new Notice();
        fillFromJson(item, obj);
        return item;
    }

    /**
     * Returns null when jsonObj is null or has no "root" key, and an empty list for an empty
     * array. If an element fails to parse, the notices read before it are kept.
     */
    public static List<Notice> parseList(JSONObject jsonObj) {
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
