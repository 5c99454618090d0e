/*
 * Progress handler that shows a modal dialog with a looping frame animation in place of a numeric
 * progress value. The dialog is built lazily on the first show and kept in a field. Later show
 * calls reuse it, and dismiss only hides it, so one instance can be shown and hidden many times.
 */
package com.sellarel.cloud.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.sellarel.ApplicationCloud;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.R;

public class AnimeProgress implements ProgressHandler {

    private Dialog dialog;
    private Context context;
    private int drawableResId;

    public AnimeProgress(Context context) {
        this(context, (byte) 0);
    }

    private AnimeProgress(Context context, byte unused) {
        this.context = context;
        drawableResId = R.drawable.ic_loading_bg;
    }

    @Override
    public final void setProgress(Integer progress) {
    }

    @Override
    public final void show() {

        // The build runs only once; the local dialog shadows the field until it is stored on the
        // last line of this block.
        if (dialog == null) {
            Context context = this.context;
            int[] drawbles = new int[] {
                    R.drawable.anim_loading8, R.drawable.anim_loading9, R.drawable.anim_loading10
            };
            Dialog dialog = new Dialog(context, R.style.LoadingDialog);

            AnimationDrawable animationDrawable = new AnimationDrawable();
            for (int i : drawbles) {
                // Each of the three frames stays on screen for 500 ms, so one full cycle of the
                // animation takes 1500 ms.
                animationDrawable.addFrame(context.getResources().getDrawable(i), 500);
            }
            ImageView imageView = new ImageView(context);
            // setBackground is not available below API level 16
            if (!ApplicationCloud.isSdkAtLeast(16)) {
                imageView.setBackgroundDrawable(animationDrawable);
            } else {
                imageView.setBackground(animationDrawable);
            }
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            dialog.setContentView(imageView);
            this.dialog = dialog;
        }
        // This check reads the field, so a dialog that is already visible is not shown a second
        // time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public final void dismiss() {
        // Guards against dismiss being called before show or after the dialog has already been
        // hidden.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

    }
}
