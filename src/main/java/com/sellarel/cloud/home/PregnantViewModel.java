/*
 * Data-binding model for the pregnancy home and daily-note layouts: each value is exposed through
 * a @Bindable getter, so layouts read the stored texts, states and the PregnantData record
 * directly. setVisible is the only setter here, and it raises a change notification.
 * isPregnancyStarted derives its answer from the record's date and pre-born day count, the state
 * and the visible flag. getUserName reads the account configuration on every call and falls back
 * to a default.
 */
package com.sellarel.cloud.home;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;

import java.util.Calendar;

public class PregnantViewModel extends BaseObservable {

    @Bindable
    public String getSummary() {
        return summary;
    }

    @Bindable
    public String getDisplayName() {
        return displayName;
    }

    @Bindable
    public String getBirthDate() {
        return birthDate;
    }

    @Bindable
    public PregnantData.State getState() {
        return state;
    }

    @Bindable
    public String getStateText() {
        return stateText;
    }

    @Bindable
    public PregnantData.PreState getPreState() {
        return preState;
    }

    @Bindable
    public String getPreStateText() {
        return preStateText;
    }

    @Bindable
    public String getDueDate() {
        return dueDate;
    }

    @Bindable
    public String getWeekText() {
        return weekText;
    }

    @Bindable
    public String getTipText() {
        return tipText;
    }

    @Bindable
    public String getBabyName() {
        return babyName;
    }

    @Bindable
    public String getHeight() {
        return height;
    }

    @Bindable
    public String getWeight() {
        return weight;
    }

    @Bindable
    public PregnantData getPregnantData() {
        return pregnantData;
    }

    private String summary;
    private String displayName;
    private String birthDate;
    private PregnantData.State state;

    private String stateText;
    private PregnantData.PreState preState;
    private String preStateText;
    private String dueDate;
    private String weekText;
    private String tipText;
    private String babyName;
    private String height;
    private String weight;
    private String defaultUserName;
    private PregnantData pregnantData;
    /**
     * Defaults to true, so isPregnancyStarted returns true until setVisible(false) is called.
     */
    private boolean visible = true;
    /**
     * Returned by isEnabled and starts as true.
     */
    private boolean enabled = true;

    // Day-note texts the daily note layouts show.
    private String mTitleText;
    private String mDays;
    private String mTime;
    private String mTitle;
    private String mDate;
    private String mSubtitle;
    private String mDesc;
    private String mHight;
    private String mNote;
    private String mAge;
    private PregnantData.PreState mMensesWeekly;
    private boolean photoVisibility;

    @Bindable
    public String getmTitleText() {
        return mTitleText;
    }

    @Bindable
    public String getmDays() {
        return mDays;
    }

    @Bindable
    public String getmTime() {
        return mTime;
    }

    @Bindable
    public String getmTitle() {
        return mTitle;
    }

    @Bindable
    public String getmDate() {
        return mDate;
    }

    @Bindable
    public String getmSubtitle() {
        return mSubtitle;
    }

    @Bindable
    public String getmDesc() {
        return mDesc;
    }

    @Bindable
    public String getmHight() {
        return mHight;
    }

    @Bindable
    public String getmNote() {
        return mNote;
    }

    @Bindable
    public String getmAge() {
        return mAge;
    }

    @Bindable
    public PregnantData.PreState getmMensesWeekly() {
        return mMensesWeekly;
    }

    @Bindable
    public boolean getPhotoVisibility() {
        return photoVisibility;
    }

    public void setVisible(boolean b) {
        visible = b;
        // Only the single binding id passed here is notified, so layouts re-read just the property
        // registered under it.
        notifyPropertyChanged(149);
    }

    /**
     * @return true if the date plus the pre-born days lies before today,
     * the state is PRE_PREGNANT, or visible is set
     */
    @Bindable
    public boolean isPregnancyStarted() {
        boolean started = false;
        // With no record or an empty date, the date test stays false and only the state and
        // visible decide.
        if (pregnantData != null && !TextUtils.isEmpty(pregnantData.getDate())) {
            Calendar calendar = DateUtils.parseCalendar(pregnantData.getDate());
            // The start day is the parsed date moved forward by getIntPreBorn days; a negative
            // count moves it back.
            calendar.add(Calendar.DAY_OF_MONTH, pregnantData.getIntPreBorn());
            long milliSeconds = calendar.getTimeInMillis();
            Calendar today = Calendar.getInstance();
            // Today is cut to midnight, so the shifted date must fall on an earlier calendar day.
            // A date 10 days ago with 5 pre-born days lands 5 days ago and counts as started,
            // while a shift landing anywhere on today does not.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long todayMillis = today.getTimeInMillis();
            started = milliSeconds < todayMillis;
        }

        // Because && binds tighter than ||, this reads as: started, or state is PRE_PREGNANT, or
        // visible.
        return started ||
                state != null && state == PregnantData.State.PRE_PREGNANT ||
                visible;
    }

    @Bindable
    public boolean isEnabled() {
        return enabled;
    }

    @Bindable
    public String getUserName() {
        String userName = AccountPreferences.findConfig().getUserName();
        // A null or empty stored name falls back to defaultUserName.
        return TextUtils.isEmpty(userName) ? defaultUserName : userName;
    }
}
