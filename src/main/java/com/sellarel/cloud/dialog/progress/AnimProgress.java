/*
 * Adapts the animated dialog to the ProgressHandler interface. The dialog is built on the first
 * show() with the two network animation frames and reused afterwards. show() and dismiss() act
 * only when the showing state would change, and any exception from either is printed and
 * swallowed; progress values are ignored.
 */
package com.sellarel.cloud.dialog.progress;

import android.app.Dialog;
import android.content.Context;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.ProgressHandler;

public class AnimProgress implements ProgressHandler {
    private Context context;
    private Dialog dialog;

    public AnimProgress(Context context) {
        this.context = context;
    }

    @Override
    public void setProgress(Integer progress) {

    }

    @Override
    public void show() {

        // Lazy creation means constructing an AnimProgress builds no dialog until it is first
        // shown.
        if (dialog == null)
            dialog = AnimDialogFactory.createAnimDialog(context, R.drawable.network_animationlist1, R.drawable.network_animationlist2);

        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
