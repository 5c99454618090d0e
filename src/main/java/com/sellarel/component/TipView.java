package com.sellarel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line tip banner that screens show and hide.
 */
public class TipView extends TextView {

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}
}
