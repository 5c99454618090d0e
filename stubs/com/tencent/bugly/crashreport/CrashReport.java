/*
 * Stand-in for Tencent Bugly's crash report SDK (com.tencent.bugly.crashreport). The real SDK
 * uploads launches and crashes to Bugly's servers, which are not to be reached from here. This one
 * keeps the user id and user data, and on an uncaught exception asks the app's callback for its
 * extra data, logs the report and hands the exception on to the handler that was there before.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private static boolean developmentDevice;
    private static String userId;
    private static final Map<String, String> userData = new LinkedHashMap<String, String>();
    private static UserStrategy strategy;

    /** Told when a crash is caught; what it returns goes into the report. */
    public static class CrashHandleCallback {

        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {

        private CrashHandleCallback crashHandleCallback;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public synchronized void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }

        public synchronized UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    /** Starts catching uncaught exceptions in this process. */
    public static synchronized void initCrashReport(Context context, UserStrategy userStrategy) {
        if (strategy != null) {
            return;
        }
        strategy = userStrategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    report(ex);
                } catch (Throwable ignored) {
                    // the report must never hide the crash
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private static void report(Throwable ex) {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        String type = ex.getClass().getName();
        StringBuilder report = new StringBuilder("crash report");
        synchronized (CrashReport.class) {
            report.append(" user=").append(userId).append(" data=").append(userData)
                    .append(" development=").append(developmentDevice)
                    .append(" upload=").append(strategy.uploadProcess);
            CrashHandleCallback callback = strategy.crashHandleCallback;
            if (callback != null) {
                // crash type 0: a Java crash
                Map<String, String> extra = callback.onCrashHandleStart(0, type, ex.getMessage(), stack.toString());
                byte[] data = callback.onCrashHandleStart2GetExtraDatas(0, type, ex.getMessage(), stack.toString());
                report.append(" extra=").append(extra);
                if (data != null) {
                    report.append(" extraData=").append(new String(data, Charset.forName("UTF-8")));
                }
            }
        }
        Log.e(TAG, report.append('\n').append(stack).toString());
    }
}
