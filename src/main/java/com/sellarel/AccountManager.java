/*
 * Stores the saved login credentials, the last login name and time, the welcome state and the
 * start tab in a single instance built on BasePreferences. It uses the application context from
 * ApplicationCloud and a config named after the package plus "_accounts". Writes gather keys in a
 * map from obtainMap and pass it to putAll, and removals pass the keys to removeAll; reads go
 * through getValue with a default. An account counts as saved only while its id is stored, so
 * clearCurrentAccount, which removes the id, makes getAccount return null.
 */
package com.sellarel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.preference.BasePreferences;

import java.util.HashMap;

/**
 * 登录凭据与登录记录的持久化（SharedPreferences，文件名为 包名 + "_accounts"）。
 * 保存的账号用于下次启动时的离线/自动登录。
 */
public class AccountManager extends BasePreferences {

    private static final String KEY_ID = "account_id";
    private static final String KEY_PHONE = "account_phone";
    private static final String KEY_EMAIL = "account_email";
    private static final String KEY_PASSWORD = "account_password";
    private static final String KEY_PASSWORD_ENCODED = "account_password_encoded";
    private static final String KEY_ACCESS_TOKEN = "account_access_token";
    private static final String KEY_LAST_LOGIN_NAME = "last_login_name";
    private static final String KEY_LOGIN_TIME = "last_login_time";
    private static final String KEY_WELCOME_STATE = "welcome_state";
    private static final String KEY_START_TAB = "start_tab";

    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls build
     * one instance.
     */
    private static AccountManager instance;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    @Override
    protected Context getContext() {
        return ApplicationCloud.getInstance().getApplicationContext();
    }

    @Override
    protected String getConfigName() {
        return getContext().getPackageName() + "_accounts";
    }

    /**
     * 读取保存的账号；从未保存过时返回null。
     */
    public Account getAccount() {
        // -1 is the no-account value, so an account stored with id -1 also reads back as null.
        int id = getValue(KEY_ID, -1);
        if (id == -1) {
            return null;
        }
        Account account = new Account();
        account.setId(id);
        // saveAccount writes null fields as "", and emptyToNull turns them back into null; a field
        // saved as "" also comes back as null.
        account.setPhone(emptyToNull(getValue(KEY_PHONE, "")));
        account.setEmail(emptyToNull(getValue(KEY_EMAIL, "")));
        account.setPasswordUnEncodedPassword(emptyToNull(getValue(KEY_PASSWORD, "")));
        account.setPasswordEncoded(emptyToNull(getValue(KEY_PASSWORD_ENCODED, "")));
        account.setAccessToken(emptyToNull(getValue(KEY_ACCESS_TOKEN, "")));
        return account;
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * 保存账号的凭据（id、手机、邮箱、密码、令牌）。
     */
    public void saveAccount(Account account) {
        HashMap<String, Object> map = obtainMap();
        map.put(KEY_ID, account.getId());
        map.put(KEY_PHONE, account.getPhone() == null ? "" : account.getPhone());
        map.put(KEY_EMAIL, account.getEmail() == null ? "" : account.getEmail());
        map.put(KEY_PASSWORD, account.getPasswordUnEncoded() == null ? "" : account.getPasswordUnEncoded());
        map.put(KEY_PASSWORD_ENCODED, account.getPasswordEncoded() == null ? "" : account.getPasswordEncoded());
        map.put(KEY_ACCESS_TOKEN, account.getAccessToken() == null ? "" : account.getAccessToken());
        putAll(map);
    }

    /**
     * 记录本次登录：登录名（手机优先）与登录时间。
     */
    public void saveLoginRecord(Account account) {
        HashMap<String, Object> map = obtainMap();
        // The phone is used when it is non-empty, otherwise the email; if both are empty the
        // stored name is left as it was, while the time is still updated.
        String name = TextUtils.isEmpty(account.getPhone()) ? account.getEmail() : account.getPhone();
        if (!TextUtils.isEmpty(name)) {
            map.put(KEY_LAST_LOGIN_NAME, name);
        }
        map.put(KEY_LOGIN_TIME, System.currentTimeMillis());
        putAll(map);
    }

    public void saveLastLoginName(String name) {
        HashMap<String, Object> map = obtainMap();
        // Unlike saveLoginRecord, a null name here replaces the stored name with "".
        map.put(KEY_LAST_LOGIN_NAME, name == null ? "" : name);
        putAll(map);
    }

    /**
     * 上次登录使用的手机号或邮箱，没有时为""。
     */
    public String getLastLoginName() {
        return getValue(KEY_LAST_LOGIN_NAME, "");
    }

    /**
     * 清除保存的账号（凭据全部移除，登录名保留）。
     */
    public void clearCurrentAccount() {
        HashMap<String, Object> map = obtainMap();
        // KEY_LAST_LOGIN_NAME is not listed, so the last login name is kept; the null values
        // matter only as keys for removeAll.
        map.put(KEY_ID, null);
        map.put(KEY_PHONE, null);
        map.put(KEY_EMAIL, null);
        map.put(KEY_PASSWORD, null);
        map.put(KEY_PASSWORD_ENCODED, null);
        map.put(KEY_ACCESS_TOKEN, null);
        removeAll(map);
    }

    public void clearAuthorization() {
        HashMap<String, Object> map = obtainMap();
        map.put(KEY_ACCESS_TOKEN, null);
        removeAll(map);
    }

    public void clearPassword() {
        HashMap<String, Object> map = obtainMap();
        map.put(KEY_PASSWORD, null);
        map.put(KEY_PASSWORD_ENCODED, null);
        removeAll(map);
    }

    /**
     * 欢迎页未看完（状态不为1）时需要显示。
     */
    public boolean isWelcomeRequired() {
        // A missing value reads as 0, so the welcome page stays required until setWelcomeState(1)
        // is saved.
        return getValue(KEY_WELCOME_STATE, 0) != 1;
    }

    public void setWelcomeState(int state) {
        HashMap<String, Object> map = obtainMap();
        map.put(KEY_WELCOME_STATE, state);
        putAll(map);
    }

    /**
     * 给定的版本号是否就是当前安装的版本。
     */
    public boolean isCurrentVersion(String version) {
        try {
            // Compared with the versionName of the installed package; TextUtils.equals counts two
            // nulls as equal.
            String current = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
            return TextUtils.equals(current, version);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getStartTab(int defaultTab) {
        // No method in this class writes "start_tab"; saveAll can set it under that key.
        return getValue(KEY_START_TAB, defaultTab);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getValue(key, defaultValue);
    }

    public void saveAll(HashMap<String, Object> values) {
        HashMap<String, Object> map = obtainMap();
        // The caller's entries go into the map from obtainMap and are written in one putAll.
        map.putAll(values);
        putAll(map);
    }
}
