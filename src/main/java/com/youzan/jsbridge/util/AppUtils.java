/*
 * Static helpers that resolve the app's data directory path. They also decide whether the older JS
 * call model is used, based on a global debug flag and the device API level.
 */
package com.youzan.jsbridge.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {

    /**
     * Public mutable flag; setting it true makes isFallbackMode return true on any API level.
     */
    public static boolean debugEnabled = false;

    public static String getAppDataDir(Context context) {

        PackageManager manager = context.getPackageManager();
        String applicationName = context.getPackageName();
        String appDataDir;
        try {
            // Flags 0 asks for no extra package details; only applicationInfo is read.
            PackageInfo packageInfo = manager.getPackageInfo(applicationName, 0);
            appDataDir = packageInfo.applicationInfo.dataDir;
        } catch (Exception e) {
            // if there is no data directory, set it to the package name
            appDataDir = applicationName;
            JsBridgeLog.error("Error Package name not found ");
        }
        return appDataDir;
    }

    /**
     * 是否使用旧的JS通信模型
     *
     * 有两个标记：<br>
     * 1. [debugEnabled]表示调试模式；<br>
     * 2. [api level]低于17
     *
     * 以上有一个标记为true，通信模型将调用较老的那个
     *
     * @return 是否使用旧的JS通信模型
     */
    public static boolean isFallbackMode() {
        // JELLY_BEAN_MR1 is API 17, so devices on API 16 or lower always use fallback mode.
        return debugEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
