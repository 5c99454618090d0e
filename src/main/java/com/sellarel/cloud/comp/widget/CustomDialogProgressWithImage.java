/*
 * Shows and hides a centered loading dialog with a text message and an animated image, acting as a
 * ProgressHandler. The outer class keeps one dialog. It builds the dialog through
 * CustomProgressDialog.create on the first show, fills in the message and image at that point, and
 * reuses the dialog on later shows. Progress values are ignored.
 */
package com.sellarel.cloud.comp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.pregnancy.R;

public class CustomDialogProgressWithImage implements ProgressHandler {

    private Drawable image;

    /**
     * Leaves the message empty and the image null, so the dialog shows no text.
     */
    public CustomDialogProgressWithImage(Context context) {
	this.context = context;
    }

    /**
     * @param message
     *            内容
     */
    public CustomDialogProgressWithImage(Context context, CharSequence message, Drawable image) {
	this.context = context;
	this.message = message;
	this.image = image;
    }

    /**
     * These initializers run before any constructor body despite being declared later, so the
     * constructor assignments win.
     */
    private Context context = null;
    private CustomProgressDialog dialog = null;
    private CharSequence message = "";

    public boolean isDialogCreated() {
	return dialog != null;
    }

    @Override
    public void show() {
	if (dialog == null) {
	    dialog = CustomProgressDialog.create(context);
	    dialog.setMessage(message);
	    dialog.setImage(image);
	}

	// Any exception from showing is printed and swallowed, so callers never see a failure.
	try {
	    dialog.show();
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    @Override
    public void dismiss() {
	// The dialog is only dismissed, not cleared, so the next show reuses it.
	if (isDialogCreated() && dialog != null) {
	    try {
		dialog.dismiss();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    @Override
    public void setProgress(Integer progress) {
    }

    /**
     * 
     * 可自定义图片的加载对话框。
     * 
     */
    public static class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog sharedDialog = null;
	private Context context = null;

	public CustomProgressDialog(Context context) {
	    super(context);
	    this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
	    super(context, theme);
	    this.context = context;
	}

	/**
	 * Each call builds a new dialog. setMessage and setImage look up views in the dialog they are
	 * called on.
	 */
	public static CustomProgressDialog create(Context context) {

	    // Built with the image loading style and the progress dialog layout.
	    CustomProgressDialog newDialog = new CustomProgressDialog(context, R.style.Loading_Dialog_Style_Image);

	    newDialog.setContentView(R.layout.widget_progress_dialog);

	    WindowManager.LayoutParams lp = newDialog.getWindow().getAttributes();
	    lp.gravity = Gravity.CENTER;

	    return newDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    if (sharedDialog == null)
		return;
	}

	public void setMessage(CharSequence message) {
	    TextView txt = (TextView) findViewById(R.id.message);
	    if (txt != null) {
		// TextUtils.isEmpty treats null and empty alike and hides the text view; GONE also frees
		// its space.
		if (TextUtils.isEmpty(message)) {
		    txt.setVisibility(View.GONE);
		} else {
		    txt.setText(message);
		    txt.setVisibility(View.VISIBLE);
		}
	    }
	}

	public void setImage(Drawable drawable) {
	    ImageView icon = (ImageView) findViewById(R.id.icon);
	    if (icon != null) {
		icon.setImageDrawable(drawable);
		// Each call reloads and restarts the loading animation on the icon, even when the drawable
		// is null.
		Animation methodContainerAnimIn = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
		icon.startAnimation(methodContainerAnimIn);
	    }
	}
    }
}
