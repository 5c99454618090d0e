/*
 * Represents one appointment record (date, price, message id, state and content) parsed from JSON,
 * and maps its numeric state to a drawable and a string resource for display. listFromJson reads
 * the response's "root" array and creates each element through the private fromJson, which hands a
 * null record to fillFromJson so a new one is made. It is a plain serializable bean with no change
 * notifications, so views must rebind after a setter changes it.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.service.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeRecord implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("price")
    private String price;

    @SerializedName("messageid")
    private int messageId;

    @SerializedName("state")
    private int state; // 0 : 待付费 1. 付费确认 2.预约中 3.预约成功 4.预约失败 5.过期

    @SerializedName("content")
    private String content;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStateIcon() {
        int icon;
        // States 0 and 2 map to rect_round_blue, 1, 4 and 5 to rect_round_gray, and 3 to
        // rect_round_yellow. Any other value falls back to blue, the same as the in-progress
        // states.
        switch (state) {
            case 0:// 待付费
            case 2:// 预约中
                icon = R.drawable.rect_round_blue;
                break;
            case 1:// 付费确认
            case 4:// 预约失败
            case 5:// 过期
                icon = R.drawable.rect_round_gray;
                break;
            case 3:// 预约成功
                icon = R.drawable.rect_round_yellow;
                break;
            default:
                icon = R.drawable.rect_round_blue;
                break;
        }
        return icon;
    }

    public int getStateLabel() {
        int label;
        // Unlike ServiceMessage.getStateLabel, this label ignores the message type. State 5 always
        // reads msg_overdue and state 0 always msg_processing, and values outside 0..5 give
        // msg_unknow.
        switch (state) {
            case 0:// 待付费
                label = R.string.msg_processing;
                break;
            case 1:// 付费确认
                label = R.string.msg_finish;
                break;
            case 2:// 预约中
                label = R.string.msg_subscribing;
                break;
            case 3:// 预约成功
                label = R.string.msg_subscribe_ok;
                break;
            case 4:// 预约失败
                label = R.string.msg_subscribe_fail;
                break;
            case 5:// 过期
                label = R.string.msg_overdue;
                break;
            default:
                label = R.string.msg_unknow;
                break;
        }
        return label;
    }


    /**
     * Private, so list parsing always gets fresh records.
     */
    private static SubscribeRecord fromJson(JSONObject jsonObject) {
        return fillFromJson(jsonObject, null);
    }

    /**
     * A null record gets a new one. Otherwise it is updated in place, and only keys that are
     * present and non-null are copied. An exception partway returns the record with only the
     * earlier fields set.
     */
    public static SubscribeRecord fillFromJson(JSONObject o, SubscribeRecord record) {
        try {
            // Because this runs before any key is read, the result is never null, even when
            // reading o throws.
            if (record == null)
                record = new SubscribeRecord();
            // has plus isNull skips both missing keys and explicit JSON nulls, so {"price":null}
            // keeps the price already on a reused record.
            if (o.has("date") && !o.isNull("date")) {
                record.setDate(o.getString("date"));
            }

            if (o.has("price") && !o.isNull("price")) {
                record.setPrice(o.getString("price"));
            }

            if (o.has("messageid") && !o.isNull("messageid")) {
                record.setMessageId(o.getInt("messageid"));
            }

            if (o.has("state") && !o.isNull("state")) {
                record.setState(o.getInt("state"));
            }

            if (o.has("content") && !o.isNull("content")) {
                record.setContent(o.getString("content"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    public static List<SubscribeRecord> listFromJson(JSONObject jsonObject) {
        List<SubscribeRecord> list = new ArrayList<>();
        try {
            // A missing or null "root" gives an empty list. If element i cannot be read, the first
            // i records are kept and returned.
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
}
