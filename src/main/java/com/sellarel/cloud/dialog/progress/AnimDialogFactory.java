/*
 * Builds a looping frame animation from drawable resource ids, giving every frame 500 ms.
 * createAnimDialog sets that animation as the background of a bare ImageView and makes the view
 * the whole content of a dialog in the custom_dialog style. createAnimDrawable returns the started
 * drawable on its own. Passing no ids yields a drawable with no frames.
 */
package com.sellarel.cloud.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.sellarel.ApplicationCloud;
import com.sellarel.mcloud.R;

public class AnimDialogFactory {

    public static Dialog createAnimDialog(Context context, int... resId) {

        Dialog dialog = new Dialog(context, R.style.custom_dialog);

        AnimationDrawable drawable = new AnimationDrawable();

        if (resId != null && resId.length > 0) {
            for (int anim : resId) {
                drawable.addFrame(ContextCompat.getDrawable(context, anim), 500);
            }
        }
        ImageView v = new ImageView(context);

        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (ApplicationCloud.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
        drawable.setOneShot(false);
        drawable.start();

        dialog.setContentView(v);

        return dialog;
    }

    public static AnimationDrawable createAnimDrawable(Context context, int... resId) {

        AnimationDrawable drawable = null;

        // A null context returns null before any drawable is made, since the frame lookup needs
        // it.
        if (context == null) return null;

        drawable = new AnimationDrawable();

        if (resId != null && resId.length > 0) {
            for (int anim : resId) {
                drawable.addFrame(ContextCompat.getDrawable(context, anim), 500);
            }
        }

        drawable.setOneShot(false);
        drawable.start();

        return drawable;
    }

}
