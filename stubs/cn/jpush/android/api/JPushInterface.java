/*
 * Stand-in for the JPush Android SDK (cn.jpush.android; not served by Maven Central; the served
 * io.github.jpush:jiguang-sdk is the server-side REST client). There is no JPush server here:
 * the registration id is made on this device and kept in preferences, the stopped state likewise,
 * and local notifications are kept in memory and posted through the NotificationManager; tapping
 * one sends ACTION_NOTIFICATION_OPENED to the app as the SDK does. Pushes from a server never come.
 */
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.util.LinkedList;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_standin";
    private static final String KEY_RID = "registration_id";
    private static final String KEY_STOPPED = "stopped";
    private static final String CHANNEL = "jpush_local";

    /** Ids of the local notifications shown, oldest first. */
    private static final LinkedList<Integer> shown = new LinkedList<Integer>();
    private static int latestNumber = 5;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Registers this device: the first call makes the registration id and announces it with
     * ACTION_REGISTRATION_ID to the app.
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_RID, null) == null) {
            String rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_RID, rid).commit();
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, rid);
            context.sendBroadcast(intent);
        }
    }

    /** The registration id, or "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_RID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** At most this many notifications stay in the bar; older ones are cleared. */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
        synchronized (shown) {
            latestNumber = maxNum;
            trim(context);
        }
    }

    /** Shows the notification at its broadcast time (at once when that time has passed). */
    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show(app, notification);
            }
        }, delay);
    }

    private static void show(Context context, JPushLocalNotification local) {
        int id = (int) local.getNotificationId();
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
        opened.setPackage(context.getPackageName());
        opened.putExtra(EXTRA_NOTIFICATION_ID, id);
        opened.putExtra(EXTRA_MSG_ID, String.valueOf(local.getNotificationId()));
        opened.putExtra(EXTRA_NOTIFICATION_TITLE, local.getTitle());
        opened.putExtra(EXTRA_ALERT, local.getContent());
        opened.putExtra(EXTRA_EXTRA, local.getExtras());
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(local.getTitle())
                .setContentText(local.getContent())
                .setAutoCancel(true)
                .setContentIntent(tap);
        manager.notify(id, builder.build());
        synchronized (shown) {
            shown.remove(Integer.valueOf(id));
            shown.addLast(id);
            trim(context);
        }
    }

    private static void trim(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        while (shown.size() > Math.max(latestNumber, 0)) {
            manager.cancel(shown.removeFirst());
        }
    }
}
