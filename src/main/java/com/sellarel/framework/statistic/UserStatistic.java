/*
 * One day's counters: a yyyy-MM-dd date key, a JSON text of event counts, and a flag where 1 means
 * uploaded. addCount parses the JSON, increments one event and writes the text back.
 */
package com.sellarel.framework.statistic;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户社交数据的封装
 */
public final class UserStatistic {
    /**
     * Shared by StatisticManager and UserStatisticDbImpl, so today's key is formatted identically
     * wherever it is built.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private String date;
    private String statisticData;
    private int flag;

    public UserStatistic() {
    }

    public UserStatistic(Date date) {
        this.date = dateFormat.format(date);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void markUploaded() {
        flag = 1;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatisticData(String data) {
        this.statisticData = data;
    }

    public boolean addCount(String event, int count) {
        try {
            // Json形式：{事件:次数,...}
            JSONObject json = parseStatisticData();
            // A missing event starts at 0, so adding 1 to {"a":2} gives {"a":3}, and adding event
            // b instead yields {"a":2,"b":1}.
            int value = json.has(event) ? json.getInt(event) : 0;
            json.put(event, value + count);
            this.statisticData = json.toString();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getDate() {
        return date;
    }

    public String getStatisticData() {
        return statisticData;
    }

    public int getFlag() {
        return flag;
    }

    private JSONObject parseStatisticData() throws JSONException {
        return !TextUtils.isEmpty(statisticData) ? new JSONObject(statisticData) : new JSONObject();
    }

}
