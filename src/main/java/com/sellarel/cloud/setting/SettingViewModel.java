/*
 * Holds the display strings for the settings screen as an observable data-binding model. Every
 * setter stores its value and then calls notifyPropertyChanged with a fixed id, so that bound
 * views refresh. bindAccount fills most fields from an Account in one call. The presenter sets the
 * baby title and the pending count separately.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.sellarel.framework.util.JsonHelper;
import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 设置界面ViewModel
 *
 */
public class SettingViewModel extends BaseObservable {

    private String headPortrait;

    private String nickname;

    private String contact;

    private String balance;

    private String babyTitle;

    private String weightBeforePregnant;

    private String prebornDay;

    private String mensesCycle;

    private String mensesDuration;

    private String babyBirthdate;

    /**
     * Zero until the first call to setPendingCount.
     */
    private int pendingCount;

    @Bindable
    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Called from the presenter's refreshHomeState and from the fragment's home-state event
     * handler, both passing HomePresenter.currentState.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
        notifyPropertyChanged(58);
    }

    @Bindable
    public String getMensesCycle() {
        return mensesCycle;
    }

    public void setMensesCycle(String mensesCycle) {
        this.mensesCycle = mensesCycle;
        notifyPropertyChanged(78);
    }

    @Bindable
    public String getMensesDuration() {
        return mensesDuration;
    }

    public void setMensesDuration(String mensesDuration) {
        this.mensesDuration = mensesDuration;
        notifyPropertyChanged(79);
    }

    @Bindable
    public String getBabyBirthdate() {
        return babyBirthdate;
    }

    public void setBabyBirthdate(String babyBirthdate) {
        this.babyBirthdate = babyBirthdate;
        notifyPropertyChanged(17);
    }

    @Bindable
    public String getWeightBeforePregnant() {
        return weightBeforePregnant;
    }

    public void setWeightBeforePregnant(String weightBeforePregnant) {
        this.weightBeforePregnant = weightBeforePregnant;
        notifyPropertyChanged(110);
    }

    @Bindable
    public String getPrebornDay() {
        return prebornDay;
    }

    public void setPrebornDay(String prebornDay) {
        this.prebornDay = prebornDay;
        notifyPropertyChanged(108);
    }

    @Bindable
    public String getBabyTitle() {
        return babyTitle;
    }

    /**
     * The presenter sets this from the stored baby and again from the queried one, and the later
     * call wins.
     */
    public void setBabyTitle(String babyTitle) {
        this.babyTitle = babyTitle;
        notifyPropertyChanged(19);
    }

    @Bindable
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
        notifyPropertyChanged(24);
    }

    @Bindable
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
        notifyPropertyChanged(2);
    }

    @Bindable
    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
        notifyPropertyChanged(57);
    }

    @Bindable
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        notifyPropertyChanged(3);
    }

    /**
     * Fills the fields through their setters, so each one fires its own change notification; a
     * null account changes nothing.
     */
    public void bindAccount(Context context, Account account) {
        if (account != null) {
            setHeadPortrait(account.getHeadPortRait());
            // Shows the phone number, or the email when the phone is null or empty.
            setContact(TextUtils.isEmpty(account.getPhone()) ? account.getEmail() : account.getPhone());
            setNickname(account.getNickname());
            setPrebornDay(account.getPrebornday());
            // The pre-pregnancy weight and the two menses values are read by key from the
            // account's extension JSON string, passing "60", "0" and "0" as the last argument to
            // JsonHelper.getString.
            setWeightBeforePregnant(JsonHelper.getString(account.getExtsJSONString(), "pregnancy_weight", String.valueOf(60)));
            setMensesCycle(JsonHelper.getString(account.getExtsJSONString(), "ppreg_menses_circle", "0"));
            setMensesDuration(JsonHelper.getString(account.getExtsJSONString(), "ppreg_menses_duration", "0"));
            setBabyBirthdate(account.getBabyBirthday());
            // The balance text is the account's display balance followed by the localized yuan
            // unit string.
            setBalance(account.getDisplayBalance() + context.getString(R.string.balance_unit_yuan));
        }
    }
}
