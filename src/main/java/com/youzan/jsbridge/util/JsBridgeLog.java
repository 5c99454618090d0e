package com.youzan.jsbridge.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 提供内部调试日志，辅助排查问题 <p>
 */
public final class JsBridgeLog {

    /**
     * Only debug() checks this flag. It starts false and has no setter, so debug output stays
     * silent.
     */
    private static boolean enabled = false;

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * 普通调试信息打印 <p>
     *
     * @param tag   Log标签
     * @param msg   Log内容
     */
    public static void debug(String tag, String msg) {
        if (isEnabled() && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    /**
     * 普通调试信息打印 <p>
     *
     * @param msg   Log内容
     */
    public static void debug(String msg) {

        // Default tag used by the single-argument overloads.
        debug("WVC_JsBridge", msg);
    }

    /**
     * 警告信息打印 <p>
     *
     * @param tag   Log标签
     * @param msg   Log内容
     */
    public static void warn(String tag, String msg) {
        // Warnings and errors are not gated by enabled. They are dropped only for a null or empty
        // message.
        if (!TextUtils.isEmpty(msg)) {
            Log.w(tag, msg);
        }
    }

    /**
     * 警告信息打印 <p>
     *
     * @param msg   Log内容
     */
    public static void warn(String msg) {

        warn("WVC_JsBridge", msg);
    }

    /**
     * 异常信息打印 <p>
     *
     * @param tag   Log标签
     * @param msg   Log内容
     */
    public static void error(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    /**
     * 异常信息打印 <p>
     *
     * @param msg   Log内容
     */
    public static void error(String msg) {

        error("WVC_JsBridge", msg);
    }
}
