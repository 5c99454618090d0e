/*
 * Parses notice entries (type, name, two tip strings, end time and state) from a JSON response
 * whose "root" array holds one object per entry. listFromJson walks that array and calls fromJson,
 * which creates a blank Notice and lets fillFromJson copy each present, non-null key straight into
 * the package-private fields. The fields are not bindable and no change notifications are sent, so
 * views must re-read after parsing.
 */
package com.sellarel.service.model;

import android.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends BaseObservable implements Serializable {

    @SerializedName("type")
    int type;

    @SerializedName("name")
    String name;//科室名称

    @SerializedName("tip")
    String tip;//挂号费

    /**
     * The Java name differs from its JSON key "tip2"; fillFromJson maps that key explicitly.
     */
    @SerializedName("tip2")
    String tipSecond;//出诊费

    @SerializedName("endtime")
    String endtime;// 时间

    @SerializedName("state")
    int state;

    /**
     * 解析数据
     */
    public static void fillFromJson(Notice notice, JSONObject jsonObject) {
        // Keys are read in this order. A JSONException, such as a non-numeric "type", stops at
        // that key and leaves every later field at its previous value.
        try {
            if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                notice.type = jsonObject.getInt("type");
            }

            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                notice.name = jsonObject.getString("name");
            }

            if (jsonObject.has("tip") && !jsonObject.isNull("tip")) {
                notice.tip = jsonObject.getString("tip");
            }

            if (jsonObject.has("tip2") && !jsonObject.isNull("tip2")) {
                notice.tipSecond = jsonObject.getString("tip2");
            }

            if (jsonObject.has("endtime") && !jsonObject.isNull("endtime")) {
                notice.endtime = jsonObject.getString("endtime");
            }

            if (jsonObject.has("state") && !jsonObject.isNull("state")) {
                notice.state = jsonObject.getInt("state");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Notice fromJson(JSONObject jsonObject) {
        Notice notice = new Notice();
        fillFromJson(notice, jsonObject);
        return notice;
    }

    public static List<Notice> listFromJson(JSONObject jsonObject) {
        List<Notice> list = new ArrayList<Notice>();
        try {
            // A missing or null "root" gives an empty list rather than an exception.
            if (jsonObject.has("root") && !jsonObject.isNull("root")) {
                JSONArray jsonArray = jsonObject.getJSONArray("root");
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(fromJson(jsonArray.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public String getTipSecond() {
        return tipSecond;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getState() {
        return state;
    }
}
