package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article card data. Gson reads the annotated names, and fillFrom reads the same keys with
 * org.json.
 */
public class Article implements Serializable {

    /**
     * 文章标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 文章图片 URL
     */
    @SerializedName("image")
    private String image;

    /**
     * 文章链接 URL
     */
    @SerializedName("url")
    private String url;

    /**
     * Only keys that are present and not JSON null are copied, so absent keys keep the object's
     * current values. A JSONException is printed, and fields set before it stay.
     */
    public static void fillFrom(Article object, JSONObject json) {
        try {
            if (json.has("title") && !json.isNull("title")) {
                object.setTitle(json.getString("title"));
            }

            if (json.has("image") && !json.isNull("image")) {
                object.setImage(json.getString("image"));
            }

            if (json.has("url") && !json.isNull("url")) {
                object.setUrl(json.getString("url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. A failed parse yields a partly or wholly empty Article.
     */
    public static Article fromJson(JSONObject json) {
        Article object = new Article();
        fillFrom(object, json);
        return object;
    }

    /**
     * 文章标题
     * 
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 文章标题
     * 
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 文章图片 URL
     * 
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * 文章图片 URL
     * 
     * @param image the image to set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 文章链接 URL
     * 
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 文章链接 URL
     * 
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
