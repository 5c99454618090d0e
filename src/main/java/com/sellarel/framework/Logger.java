/*
 * Static helpers that forward a caller's tag and message straight to android.util.Log at the
 * matching level. trace logs at debug level, and errorWithThrowable passes the throwable on so its
 * stack trace is printed.
 */
package com.sellarel.framework;

public final class Logger {

    public static boolean enabled = true;

    /**
     * Shared tag strings callers can pass as mTag. They are public and non-final, so any code may
     * reassign them.
     */
    public static String sdkTag = "SDK_FRAMEWORK";

    public static String coreTag = "CORE_FRAMEWORK";

    /**
     * 调试信息打印，DEBUG
     */
    public static void debug(String mTag, String msg) {
            android.util.Log.d(mTag, msg);
    }

    public static void error(String mTag, String msg) {
            android.util.Log.e(mTag, msg);
    }

    public static void info(String mTag, String msg) {
            android.util.Log.i(mTag, msg);
    }

    public static void warn(String mTag, String msg) {
            android.util.Log.w(mTag, msg);
    }

    public static void trace(String mTag, String msg) {
            android.util.Log.d(mTag, msg);
    }

    public static void errorWithThrowable(String mTag, String msg,
                                          Throwable tr) {
            android.util.Log.e(mTag, msg, tr);
    }
}
