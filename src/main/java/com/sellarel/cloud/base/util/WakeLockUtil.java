/*
 * Holds at most one process-wide wake lock, which turns the screen on and keeps it awake until
 * release is called. Repeated acquire calls do nothing while a lock is held.
 */
package com.sellarel.cloud.base.util;

import android.content.Context;
import android.os.PowerManager;

import com.sellarel.ApplicationCloud;

public class WakeLockUtil {
    private static PowerManager.WakeLock wakeLock = null;

    public static void acquire() {
        if (wakeLock == null) {
            PowerManager powerKeeper = (PowerManager) ApplicationCloud.getInstance().getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK keeps the screen and keyboard lit, and ACQUIRE_CAUSES_WAKEUP turns
            // the screen on when the lock is acquired.
            int newWakeLock = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
            wakeLock = powerKeeper.newWakeLock(newWakeLock, "mCloudWakeLock");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    public static void release() {
        if (wakeLock != null) {
            wakeLock.release();
            // Clearing the reference lets the next acquire build a fresh lock.
            wakeLock = null;
        }
    }
}
