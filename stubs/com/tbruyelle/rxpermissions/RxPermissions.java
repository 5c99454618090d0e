/*
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, RxJava 1; not served by Maven
 * Central). It asks the host whether each permission is granted (ContextCompat.checkSelfPermission)
 * and reports that; no system dialog is shown, so what the host has not granted stays refused.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import rx.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once when every permission is granted, else false. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
