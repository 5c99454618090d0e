package com.sellarel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * The counters are static, shared by every instance and never reset. They only grow while the
 * process lives.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks
{
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        ++resumed;
        // The app counts as foreground while resumes exceed pauses. For example, 3 resumes and 2
        // pauses means one activity is showing.
        Log.w("jpush","application is in foreground: " + (resumed > paused));
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        ++paused;
        Log.w("jpush","application is in foreground: " + (resumed > paused));
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        ++stopped;
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    /**
     * Check whether the application is in foreground. It keeps track of the
     * {@link Activity#onResume()} and {@link Activity#onPause()} calls and compares their count.
     *
     * @return {@code true} if application is in the foreground, {@code false} otherwise.
     */
    public static boolean isInForeground()
    {
        // Only resume and pause counts decide this; the start and stop counts play no part.
        return resumed > paused;
    }
}
