package com.sellarel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text shown in its first three lines until tapped; a tap toggles between collapsed and full.
 */
public class CollapsingTextView extends TextView {
	private static final int COLLAPSED_LINES = 3;
	private boolean expanded;

	public CollapsingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
			}
		});
	}
}
