/*
 * Holds one day's prepregnant record for data binding: temperature, leucorrhea, symptoms,
 * ovulation, test strip, remark, note and several flags. Each bindable setter stores its value and
 * fires notifyPropertyChanged with a fixed numeric id so bound views refresh. The date text is
 * plain and never notified. updateFrom copies a CycleCalendar in through the setters.
 */
package com.sellarel.cloud.prepregnant;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.sellarel.framework.util.DateUtils;

import java.util.Calendar;

public class PrePregnantViewModel extends BaseObservable {

    private String temperature;
    private String dateText;
    private String leucorrhea;//白带
    private String remark;
    private String note;
    private String uncomfortable;//不适症状

    private boolean ovulation = false;
    private String earlyPregnancy;//早早孕检测试纸

    private boolean menstruation = false;
    private boolean bbtRecorded = false;
    private boolean fertile = false;

    @Bindable
    public String getTemperatureText() {
        // Null or empty text gives an empty string; otherwise the degree sign is appended, so 36.5
        // becomes 36.5℃.
        return TextUtils.isEmpty(temperature) ? "" : temperature + "℃";
    }

    /**
     * Requires temperature to hold a number; null, empty or non-numeric text makes Float.valueOf
     * throw.
     */
    public float getTemperature() {
        return Float.valueOf(temperature);
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
        // Each id must be the one the binding uses for this property's getter; a different id
        // notifies a different property.
        notifyPropertyChanged(70);
    }

    @Bindable
    public String getLeucorrhea() {
        return leucorrhea;
    }

    public void setLeucorrhea(String leucorrhea) {
        this.leucorrhea = leucorrhea;
        notifyPropertyChanged(74);
    }

    @Bindable
    public String getUncomfortable() {
        return uncomfortable;
    }

    public void setUncomfortable(String uncomfortable) {
        this.uncomfortable = uncomfortable;
        notifyPropertyChanged(153);
    }

    @Bindable
    public boolean isOvulation() {
        return ovulation;
    }

    public void setOvulation(boolean ovulation) {
        this.ovulation = ovulation;
        notifyPropertyChanged(80);
    }

    @Bindable
    public String getEarlyPregnancy() {
        return earlyPregnancy;
    }

    public void setEarlyPregnancy(String earlyPregnancy) {
        this.earlyPregnancy = earlyPregnancy;
        notifyPropertyChanged(101);
    }

    @Bindable
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
        notifyPropertyChanged(109);
    }

    @Bindable
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        notifyPropertyChanged(119);
    }

    /**
     * Only the date part is formatted, through DateUtils.DATE_FORMAT. Nothing is notified, so
     * views see the new date only on their next read.
     */
    public void setDate(Calendar calendar) {
        dateText = DateUtils.DATE_FORMAT.format(calendar.getTime());
    }

    /**
     * monthOfYear is zero-based, as Calendar.MONTH expects, so 0 is January; fields left unset
     * keep the current time's values.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDate(calendar);
    }

    public String getDate() {
        return dateText;
    }


    @Bindable
    public boolean isMenstruation() {
        return menstruation;
    }

    public void setMenstruation(boolean menstruation) {
        this.menstruation = menstruation;
        notifyPropertyChanged(81);
    }


    @Bindable
    public boolean isBbtRecorded() {
        return bbtRecorded;
    }

    public void setBbtRecorded(boolean bbtRecorded) {
        this.bbtRecorded = bbtRecorded;
        notifyPropertyChanged(77);
    }

    @Bindable
    public boolean isFertile() {
        return fertile;
    }

    public void setFertile(boolean fertile) {
        this.fertile = fertile;
        notifyPropertyChanged(111);
    }


    /**
     * A null calendar leaves the model unchanged. Properties are not paired by name: isPregnant
     * sets fertile, isMakeLove sets bbtRecorded, getHcg sets remark, getRemark sets note and
     * isMenstruating sets ovulation. Trace a field through these lines before changing either
     * class; each setter notifies on its own.
     */
    public void updateFrom(CycleCalendar calendar) {
        if (calendar != null) {
            setFertile(calendar.isPregnant());
            setBbtRecorded(calendar.isMakeLove());
            setMenstruation(calendar.isStateFlag());
            setEarlyPregnancy(calendar.getOvulationTestStrip());
            setRemark(calendar.getHcg());
            setTemperature(calendar.getBbt());
            setNote(calendar.getRemark());
            setUncomfortable(calendar.getUncomfortableness());
            setLeucorrhea(calendar.getLeucorrhea());
            setOvulation(calendar.isMenstruating());
        }
    }
}
