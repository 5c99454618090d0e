/*
 * Counts taps on the About title and opens DevActivity after six taps within 10 seconds of the
 * first. The window starts at the first tap and does not slide. For example, taps from 0 s through
 * 9 s open it, but a tap at 11 s only resets state without counting, and the next tap starts a new
 * window.
 */
package com.sellarel.cloud.setting;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.sellarel.cloud.base.DevActivity;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;

class DeveloperTapListener implements OnClickListener {
    final ActivitySettingAbout activity;

     DeveloperTapListener(ActivitySettingAbout about) {
        super();
        activity = about;
    }

    public void onClick(View view) {
        if (activity.lastClickTime == 0L)
        {
            activity.lastClickTime = System.currentTimeMillis();
            activity.clickCount = 0;
        }
        if (System.currentTimeMillis() - activity.lastClickTime <= 10000L)
        {
            activity.clickCount = 1 + activity.clickCount;
            // Because && binds before ||, debug builds show the remaining-tap toast on every tap,
            // while test mode shows it only before the sixth.
            if (AppConfig.DEBUG || AppConfig.testMode && activity.clickCount != 6)
                ToastUtils.show(activity.getBaseContext(), String.format("\u8FD8\u6709%s\u6B65\u8FDB\u5165\u5F00\u53D1\u8005\u7A97\u53E3", new Object[] {
                    Integer.valueOf(6 - activity.clickCount)
                }), Toast.LENGTH_SHORT);
            if (activity.clickCount == 6)
            {
                activity.startActivity(new Intent(activity, DevActivity.class));
                activity.resetClickState();
                ToastUtils.show(activity.getBaseContext(), "", Toast.LENGTH_SHORT);
            }
        } else
        {
            activity.resetClickState();
        }
    }
}
