/*
 * Holds the body text and article id of a message as a data-binding observable, tied at
 * construction to the Message2 it belongs to. Message2.fillFromJson creates one per message and
 * fills it from the nested "content" object.
 */
package com.sellarel.cloud.home.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.sellarel.service.BR;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContent extends BaseObservable {

    /**
     * 消息内容主体
     */
    @SerializedName("news")
    private String news;
    @SerializedName("articleid")
    private String articleId;

    /***
     *声明所属Message
     */
    final Message2 owner;

    /**
     * owner is final and package-visible, so it cannot be reassigned after this constructor runs.
     */
    public MessageContent(Message2 msg) {
        this.owner = msg;
    }

    /**
     * json must not be null. A missing or null key leaves its field unchanged, and a JSONException
     * on "news" skips "articleid".
     */
    public void fillFromJson(JSONObject json) {

        try {
            if (json.has("news") && !json.isNull("news")) {
                setNews(json.getString("news"));
            }

            if (json.has("articleid") && !json.isNull("articleid")) {
                setArticleId(json.getString("articleid"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Bindable
    public String getNews() {
        return news;
    }

    /**
     * Like the setters in Message2, this stores the value and then notifies with a BR id.
     */
    public void setNews(String news) {
        this.news = news;
        notifyPropertyChanged(BR.news);
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
        notifyPropertyChanged(BR.articleId);
    }

}
