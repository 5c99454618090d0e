package com.sellarel.cloud.base.youzan.login;

import android.content.Context;
import android.os.AsyncTask;

import com.sellarel.mcloud.base.task.TaskListener;

/**
 * Youzan Task Launcher.
 * <ul>
 * <li>{@link #startLogin(Context, String, TaskListener)} to start login Youzan</li>
 * <li>{@link #startLogout(Context, String, TaskListener)} to finish Youzan
 * session</li>
 * </ul>
 */
public class YouzanTaskLauncher {

    /**
     * Static, so all callers share a single login task and a single logout task.
     */
    private static YouzanLoginTask loginTask;

    private static YouzanLogoutTask logoutTask;

    /**
     * Start login Youzan; does nothing while a login task is still running.
     */
    public static void startLogin(Context context, String accessToken, TaskListener taskListener) {
        // Only a running task blocks a new call. A finished task is replaced, because an AsyncTask
        // instance can execute only once.
        if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        loginTask = new YouzanLoginTask(accessToken);
        loginTask.setTaskListener(taskListener);
        loginTask.execute();
    }

    /**
     * Finish Youzan session; does nothing while a logout task is still running.
     */
    public static void startLogout(Context context, String accessToken, TaskListener taskListener) {
        if (logoutTask != null && logoutTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        logoutTask = new YouzanLogoutTask(accessToken);
        logoutTask.setTaskListener(taskListener);
        logoutTask.execute();
    }
}
