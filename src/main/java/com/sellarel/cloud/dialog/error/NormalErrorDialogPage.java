/*
 * Error page backed by the base_error_dialog_page layout, which is inflated once in the
 * constructor. setMessage writes the tv_content TextView and setIcon the iv_icon ImageView, each
 * looked up again on every call. getView returns that same inflated view, and prepareData does
 * nothing.
 */
package com.sellarel.cloud.dialog.error;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class NormalErrorDialogPage extends CloudErrorDialogPage {

    private View view;

    private ImageView iconView;

    private Context context;

    public NormalErrorDialogPage(Context context) {
        super(context);
        this.context = context;
        view = View.inflate(context, R.layout.base_error_dialog_page, null);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void prepareData() {

    }

    @Override
    public void setMessage(String message) {
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(message);
    }

    @Override
    public void setIcon(Drawable bitmap) {
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        // Passing null, as ErrorDialogManager does, leaves the ImageView without an image.
        iconView.setImageDrawable(bitmap);
    }
}
