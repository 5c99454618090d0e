/*
 * Wraps ImageView. applyAlpha forwards to setImageAlpha, which fades only the drawn image, not the
 * view's background.
 */
package com.sellarel.cloud.comp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture can be faded: applyAlpha takes 0 (transparent) to 255 (opaque).
 */
public class AlphaImageView extends ImageView {

	public AlphaImageView(Context context) {
		super(context);
	}

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void applyAlpha(int alpha) {
		setImageAlpha(alpha);
	}
}
