/*
 * Wallet data read from JSON: basic, discount and balance amounts, a title and url from a nested
 * data object, a data id, a dialog time and a coupon count. mergeFrom writes only the keys that
 * are present and non-null. Passing an existing object updates it in place and keeps its other
 * values.
 */
package com.sellarel.service.model;

import java.io.Serializable;

import org.json.JSONObject;

public class WalletInfo implements Serializable {
    private double basic;
    private double discount;

    private double balance;

    public double getBasic() {
        return basic;
    }

    public void setBasic(double basic) {
        this.basic = basic;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }


    private String title;
    private String url;

    private String dataId;

    private String dialogTime;

    private int couponNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataId() {
        return dataId;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    /**
     * A null object is replaced by a new one, so the result is never null.
     */
    public static WalletInfo mergeFrom(JSONObject jsonObject, WalletInfo object) {
        if (object == null) {
            object = new WalletInfo();
        }
        // Any exception, such as a non-numeric basic, is printed and ends parsing at that key.
        // Later keys are then skipped and a partly filled object is returned. A null jsonObject
        // fails on the first has call and returns the object unchanged.
        try {


            if (jsonObject.has("basic") && !jsonObject.isNull("basic")) {
                object.setBasic(jsonObject.getDouble("basic"));
            }

            if (jsonObject.has("discount") && !jsonObject.isNull("discount")) {
                object.setDiscount(jsonObject.getDouble("discount"));
            }

            if (jsonObject.has("balance") && !jsonObject.isNull("balance")) {
                object.setBalance(jsonObject.getDouble("balance"));
            }

            // data must be a JSON object, fetched again for each check; its title and url are read
            // independently of each other.
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                if (jsonObject.getJSONObject("data").has("title") && !jsonObject.getJSONObject("data").isNull("title")) {
                    object.setTitle(jsonObject.getJSONObject("data").getString("title"));
                }
                if (jsonObject.getJSONObject("data").has("url") && !jsonObject.getJSONObject("data").isNull("url")) {
                    object.setUrl(jsonObject.getJSONObject("data").getString("url"));
                }
            }

            if (jsonObject.has("dataid") && !jsonObject.isNull("dataid")) {
                object.setDataId(jsonObject.getString("dataid"));
            }

            if (jsonObject.has("dialogtime") && !jsonObject.isNull("dialogtime")) {
                object.setDialogTime(jsonObject.getString("dialogtime"));
            }


            if (jsonObject.has("coupon_num") && !jsonObject.isNull("coupon_num")) {
                object.setCouponNum(jsonObject.getInt("coupon_num"));
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public String getDialogTime() {
        return dialogTime;
    }

    /**
     * Unlike the other setters, this one returns the object, so calls can be chained.
     */
    public WalletInfo setDialogTime(String dialogTime) {
        this.dialogTime = dialogTime;
        return this;
    }
}
