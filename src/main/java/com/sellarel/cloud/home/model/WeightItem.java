/*
 * Holds the display fields of one weight row (title, value, unit, status, note and icon) together
 * with the WeightEntity it shows, as a data-binding observable. Each setter stores its value and
 * then calls notifyPropertyChanged with a fixed integer id instead of a BR constant.
 */
package com.sellarel.cloud.home.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

/**
 * 体重项 Item
 *
 */
public class WeightItem extends BaseObservable {
    private String title;
    private String value;
    private String unit;
    /**
     * 状态
     */
    private String status;
    private String note;
    private Drawable icon;
    /**
     * 绑定的体重数据
     */
    private WeightEntity entity;

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // The seven setters pass seven distinct literal ids, so editing one changes which bound
        // property a layout refreshes.
        notifyPropertyChanged(107);
    }

    @Bindable
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        notifyPropertyChanged(62);
    }

    @Bindable
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        notifyPropertyChanged(71);
    }

    @Bindable
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        notifyPropertyChanged(105);
    }

    @Bindable
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        notifyPropertyChanged(163);
    }

    /**
     * The entity is kept by reference, so changes made to it elsewhere show through getEntity
     * without any notification.
     */
    public void setEntity(WeightEntity entity) {
        this.entity = entity;
        notifyPropertyChanged(164);
    }

    @Bindable
    public WeightEntity getEntity() {
        return entity;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        notifyPropertyChanged(126);
    }

    @Bindable
    public Drawable getIcon() {
        return icon;
    }
}
