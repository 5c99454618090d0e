/*
 * Chooses camera preview and picture sizes and tells whether this app's process has left the
 * foreground. All three methods are static and keep no state. findPreviewSize keeps supported
 * sizes whose width-to-height ratio is within 0.1 of the screen's and takes the widest one under
 * 2000 pixels. findPictureSizeByRatio turns a "4_3" or "16_9" tag into an approximate ratio and
 * searches width bands in a fixed order, taking the first match in list order. isAppInBackground
 * reads the importance of this process from the system's list of running processes.
 */
package com.sellarel.libEdgeDetection;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class CameraHelper {

    /**
     * Preview是根据屏幕最大尺寸的 分辨率列表 和 最小比例要求 来寻找最适配的Size
     */
    public static Camera.Size findPreviewSize(List<Camera.Size> supportedSizes, Camera.Size screenSize) {
        // The activity passes the screen as (long side, short side), so a 1080x1920 portrait
        // screen gives 1920/1080 ≈ 1.778.
        double targetRatio = 1.0 * screenSize.width / screenSize.height;
        Camera.Size optimalSize = null;

        for (Camera.Size tempSize : supportedSizes) {
            double ratio = tempSize.width * 1.0 / tempSize.height;
            // With a target of 1.778, 1280x720 (1.778) and 1920x1080 pass, 1024x768 (1.333) fails
            // the ratio test, and 2560x1440 fails the width limit.
            if (tempSize.width < 2000 && ratio > targetRatio - 0.1 && ratio < targetRatio + 0.1) {
                optimalSize = optimalSize == null || tempSize.width > optimalSize.width ? tempSize : optimalSize;
            }
        }

        // If no size matches, the first supported size is used whatever its ratio; an empty list
        // makes get(0) throw IndexOutOfBoundsException.
        return optimalSize != null ? optimalSize : supportedSizes.get(0);
    }


    /**
     * 根据指定的近似比例，按宽度区间依次查找符合条件的分辨率
     * <p/>
     * 1.7 -> 16/9
     * 1.3 -> 4/3
     */
    public static Camera.Size findPictureSizeByRatio(List<Camera.Size> supportedSizes, String condition) {
        double ratio;

        // The ±0.1 window around 1.3 admits 4:3 (1.333), and around 1.7 admits 16:9 (1.778).
        if (condition.equals("4_3")) ratio = 1.3;
        else if (condition.equals("16_9")) ratio = 1.7;
        else {
            Log.d("","不受支持的照相机长宽比!");
            // Any other tag logs and returns null without searching.
            return null;
        }

        Log.d("","image Type ratio: " + ratio);
        Camera.Size optimalSize = null;

        //seek 2000~2999
        for (Camera.Size sz : supportedSizes) {
            // First band is 2000–2999 wide; the first matching size in list order wins, not the
            // largest.
            if (sz.width * 1.0 / sz.height > ratio - 0.1 && sz.width * 1.0 / sz.height < ratio + 0.1) {
                if (sz.width >= 2000 && sz.width < 3000) {
                    optimalSize = sz;
                    break;
                }
            }
        }

        //seek 480~1999
        if (optimalSize == null) {
            // Second band, 480–1999, tried only when the first found nothing.
            for (Camera.Size sz : supportedSizes) {
                if (sz.width * 1.0 / sz.height > ratio - 0.1 && sz.width * 1.0 / sz.height < ratio + 0.1) {
                    if (sz.width >= 480 && sz.width < 2000) {
                        optimalSize = sz;
                        break;
                    }
                }
            }
        }

        //seek 3000~3999
        if (optimalSize == null) {
            for (Camera.Size sz : supportedSizes) {
                if (sz.width * 1.0 / sz.height > ratio - 0.1 && sz.width * 1.0 / sz.height < ratio + 0.1) {
                    if (sz.width >= 3000 && sz.width < 4000) {
                        optimalSize = sz;
                        break;
                    }
                }
            }
        }

        //seek 4000~Inf
        if (optimalSize == null) {
            for (Camera.Size sz : supportedSizes) {
                if (sz.width * 1.0 / sz.height > ratio - 0.1 && sz.width * 1.0 / sz.height < ratio + 0.1) {
                    if (sz.width >= 4000) {
                        optimalSize = sz;
                        break;
                    }
                }
            }
        }

        //seek 1~999
        if (optimalSize == null) {
            for (Camera.Size sz : supportedSizes) {
                if (sz.width * 1.0 / sz.height > ratio - 0.1 && sz.width * 1.0 / sz.height < ratio + 0.1) {
                    if (sz.width > 0 && sz.width < 1000) {
                        optimalSize = sz;
                        break;
                    }
                }
            }
        }

        // Null when no size of the ratio falls in any band.
        return optimalSize;
    }


    /**
     * 读取本进程的重要性，判断App是否处于后台（锁屏时仍在最上层的不算）
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the entry for this process's pid counts; FOREGROUND and TOP_SLEEPING (top
                // while the screen is locked) both count as not in background.
                if (process.pid == android.os.Process.myPid() && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING) {
                    isInBackground = true;
                }
            }
        }

        // False also when the system returns no process list.
        return isInBackground;
    }
}
