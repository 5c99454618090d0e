/*
 * Stores per-account settings in preferences named after an account id, through one shared, lazily
 * created instance. Writers stage key/value pairs in a map from obtainMap() and pass the whole map
 * to putAll, while readers call getValue with a default that is returned when the key has no
 * stored value. The account whose id names the store comes from attachAccount or, failing that,
 * from AccountProxy's current account, so an account must exist before the first read or write.
 * Lists are kept as ';'-joined strings, and numbers such as height and weight are kept as text.
 */
package com.sellarel.cloud.base.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.preference.BasePreferences;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPreferences extends BasePreferences {

    protected static AccountPreferences instance;
    private Account attachedAccount = null;

    private AccountPreferences() {
    }

    /**
     * Synchronized so two threads can't each build an instance on first use.
     */
    public synchronized static AccountPreferences findConfig() {
        if (instance == null) {
            instance = new AccountPreferences();
        }
        return instance;
    }

    /**
     * Drops the shared instance so the next findConfig builds a new one, whose attached account
     * starts out null.
     */
    public void createConfig() {
        if (instance != null) {
            instance = null;
        }
    }

    public void putSeries(MeasureType type, long timemillis) {
        HashMap<String, Object> map = obtainMap();
        // The key takes the measure type's key as a suffix, so each measure type has its own
        // timestamp.
        map.put("series_" + type.getKey(), timemillis);
        putAll(map);
    }

    public long getSeries(MeasureType type) {
        // Uses the Object overload of getValue and casts the result to Long; the default is 0 when
        // nothing is stored.
        return (Long) getValue("series_" + type.getKey(), (Object) Long.valueOf(0L));
    }


    /**
     * An attached account overrides the current account when the store name is built, which lets
     * settings be read for an account other than the logged-in one.
     */
    public void attachAccount(Account account) {
        this.attachedAccount = account;
    }

    @Override
    protected String getConfigName() {
        // Builds "<package>_account.configuration.<id>"; for package "p" and account id 42 the
        // name is "p_account.configuration.42".
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getPackageName());
        sb.append("_account");
        sb.append(".configuration.");

        if (attachedAccount == null) {
            // Getting the current account may start an offline login in AccountProxy when its
            // controller holds id -1.
            Account account = AccountProxy.getInstance().getCurrentAccount();
            if (account == null) {
                // There is no fallback store: without an attached or current account every
                // preference access fails here.
                throw new IllegalArgumentException("account is null");
            }
            sb.append(account.getId());
        } else {

            sb.append(attachedAccount.getId());
        }
        return sb.toString();
    }

    @Override
    protected Context getContext() {
        return ApplicationCloud.getInstance().getApplicationContext();
    }

    public void saveQAHealth(List<QAHealth> array) {

        // A null list writes nothing; entries with the same key end with the value of the last
        // one.
        if (array != null) {

            HashMap<String, Object> map = obtainMap();
            for (QAHealth mQAHealth : array) {
                map.put(mQAHealth.getProfileidKey(), mQAHealth.getProfileidValue());
            }
            putAll(map);
        }
    }

    public void saveAccountExts(Account account) {
        JSONObject json = account.getExtsJSON();
        HashMap<String, Object> map = obtainMap();

        // Every top-level key of the account's ext JSON becomes its own preference key, keeping
        // the value type from JSON; putAll still runs when the JSON is empty.
        if (json.length() > 0) {
            Iterator<String> iterator = json.keys();
            try {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, json.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        putAll(map);
    }


    public int getMainGuideDialogDisplay(int uid) {
        // The key carries the uid, so each user id keeps its own display flag; the default is 0.
        return getValue("account_main_guide_dialog_display_" + uid, 0);
    }

    public void setMainGuideDialogDisplay(int uid, int flag) {
        HashMap<String, Object> map = obtainMap();
        map.put("account_main_guide_dialog_display_" + uid, flag);
        putAll(map);
    }

    public boolean getPreferences() {
        return getValue("pre_stage_guide", false);
    }

    public void setPreFillInQuestionnaire(int i) {
        HashMap<String, Object> map = obtainMap();
        map.put("pre_fill_in_questionnaire", i);
        putAll(map);
    }

    public int getPreFillInQuestionnaire() {
        return getValue("pre_fill_in_questionnaire", -1);
    }

    public void setAccountFlag(int i) {
        HashMap<String, Object> map = obtainMap();
        map.put("account_flag", i);

        putAll(map);
    }

    public int getAccountFlag() {
        // Defaults to 5 when no flag has been stored.
        return getValue("account_flag", 5);
    }

    /**
     * 是否有糖尿病
     *
     * @param flag 无记录时的默认值
     */
    public boolean isSickDiabetes(boolean flag) {
        String sickDiabetes = "sick_diabetes";
        // The stored text is lower-cased, so "Y" and "y" both mean true, and any other value means
        // false; the default argument only applies when nothing is stored.
        String account = getValue(sickDiabetes, flag ? "y" : "n").toLowerCase(Locale.CHINA);
        return TextUtils.equals("y", account);
    }

    public void setAccountFlagBpAutoPlay(boolean retry) {
        HashMap<String, Object> map = obtainMap();
        map.put("account_flag_bp_autoplay", retry);
        putAll(map);
    }

    /**
     * 获取血压系列自动播放的状态
     *
     * @param flag 无记录时的默认值
     */
    public boolean getAccountFlagBpAutoPlay(boolean flag) {

        return getValue("account_flag_bp_autoplay", flag);
    }

    public void setAccountFlagPerfectVersion(int version) {
        HashMap<String, Object> map = obtainMap();
        map.put("account_flag_perfect_version", version);
        putAll(map);
    }

    public boolean isPerfectVersionNeeded() {

        int base = 1;
        // A missing value defaults to the base 1, so the check only passes when a version below 1
        // was stored, e.g. a stored 0 gives true and a stored 1 or 2 gives false.
        int current = getValue("account_flag_perfect_version", base);
        return base > current ? true : false;

    }

    public void setClockPrimaryId(int timeId) {
        HashMap<String, Object> map = obtainMap();
        map.put("clock_primary_id", timeId);
        putAll(map);
    }

    public int getClockPrimaryId() {
        return getValue("clock_primary_id", -1);
    }

    public String getUserName() {
        return getValue("username", "");
    }

    public String getPregnancyBackground() {
        return getValue("pregnancy_background", "");
    }

    /**
     * 孕期页的自定义封面；null 清除封面。
     */
    public void setPregnancyBackground(Uri uri) {
        HashMap<String, Object> map = obtainMap();
        // A null uri is stored as the empty string, which getPregnancyBackground then returns as
        // the "no cover" value.
        map.put("pregnancy_background", uri == null ? "" : uri.toString());
        putAll(map);
    }

    public void setBirthday(String birthday) {
        HashMap<String, Object> map = obtainMap();
        map.put("birthday", birthday);
        putAll(map);
    }

    public float getPregnancyWeight() {
        String weight = getValue("pregnancy_weight", "");
        // An empty or missing value reads as 0; any non-numeric text makes Float.valueOf throw
        // NumberFormatException, and getTall and getWeight behave the same way.
        return TextUtils.isEmpty(weight) ? 0f : Float.valueOf(weight);
    }

    public float getTall() {
        String tall = getValue("tall", "");
        return TextUtils.isEmpty(tall) ? 0f : Float.valueOf(tall);
    }

    public float getWeight() {
        String weight = getValue("weight", "");
        return TextUtils.isEmpty(weight) ? 0f : Float.valueOf(weight);
    }

    public void setPrebornDay(String preborn) {
        HashMap<String, Object> map = obtainMap();
        map.put("prebornday", preborn);
        putAll(map);
    }

    public String getPrebornDay() {
        return getValue("prebornday", "");
    }

    /**
     * 设置long类型的值
     */
    public void setLongValue(String key, Long value) {
        HashMap<String, Object> map = obtainMap();
        map.put(key, value);
        putAll(map);
    }

    /**
     * 获取long类型的值
     */
    public Long getLongValue(String key) {
        // Returns -1 when the key has no stored value.
        return (Long) getValue(key, (Object) Long.valueOf(-1L));
    }

    /**
     * 获得已检查、检测项列表<br>
     * 这里利用分号切割，如“项目1，项目2，项目3...；”
     */
    public List<String> getCheckedInspects() {
        String string = getValue("checked_inspect", "");
        List<String> list = new ArrayList<>();

        // Text without any ';' yields an empty list, so a single item written without its trailing
        // ';' reads back as nothing.
        if (!TextUtils.isEmpty(string) && string.contains(";")) {
            // split drops trailing empty strings, so "a;b;" gives ["a", "b"].
            String[] split = string.split(";");
            for (String item : split) {
                list.add(item);
            }

        }
        return list;
    }

    /**
     * 设置已检查、检测项列表
     */
    public void setCheckedInspects(List<String> list) {
        HashMap<String, Object> map = obtainMap();
        StringBuilder sb = new StringBuilder("");
        // Each item is followed by ';', so ["a", "b"] is stored as "a;b;" and an empty list as "";
        // an item that contains ';' reads back as several items.
        for (String item : list) {
            sb.append(item);
            sb.append(";");
        }
        map.put("checked_inspect", sb.toString());
        putAll(map);
    }

    /**
     * 获得已检查、检测项列表<br>
     * 这里利用分号切割，如“项目1，项目2，项目3...；”
     */
    public List<String> getCheckedCheckTypes() {
        String string = getValue("checked_checktypes", "");
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(string) && string.contains(";")) {
            String[] split = string.split(";");
            for (String item : split) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * 设置已检查、检测项列表
     */
    public void setCheckedCheckTypes(List<String> list) {
        HashMap<String, Object> map = obtainMap();
        StringBuilder sb = new StringBuilder("");
        for (String item : list) {
            sb.append(item);
            sb.append(";");
        }
        map.put("checked_checktypes", sb.toString());
        putAll(map);
    }

    /**
     * 获得当前的【管理方案】<br>
     */
    public String getManageScheme() {
        // Returns "--" when no scheme has been stored.
        return getValue("manage_scheme", "--");
    }
}
