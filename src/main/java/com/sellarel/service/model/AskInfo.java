/*
 * Holds an ask entry's title, image and link, filled from the JSON keys ask_title, ask_img and
 * ask_url, the same names Gson maps. Only setters are defined.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询信息
 */
public class AskInfo {

    /**
     * 咨询标题
     */
    @SerializedName("ask_title")
    private String title;

    /**
     * 咨询图片 URL
     */
    @SerializedName("ask_img")
    private String image;

    /**
     * 咨询链接 URL
     */
    @SerializedName("ask_url")
    private String url;

    /**
     * Keys that are missing or JSON null leave their field as it was, so this can merge into an
     * existing object. A JSONException is printed and stops the remaining keys.
     */
    public static void fillFrom(AskInfo object, JSONObject json) {
        try {
            if (json.has("ask_title") && !json.isNull("ask_title")) {
                object.setTitle(json.getString("ask_title"));
            }

            if (json.has("ask_img") && !json.isNull("ask_img")) {
                object.setImage(json.getString("ask_img"));
            }

            if (json.has("ask_url") && !json.isNull("ask_url")) {
                object.setUrl(json.getString("ask_url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from a new object, so any absent key leaves its field null.
     */
    public static AskInfo fromJson(JSONObject json) {
        AskInfo object = new AskInfo();
        fillFrom(object, json);
        return object;
    }

    /**
     * 咨询标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 咨询图片 URL
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 咨询链接 URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
