/*
 * A TextView that scrolls its own text by touch, keeps its parent from intercepting while touched,
 * and returns to the top whenever its text is set.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TextView;

public class ScrollTextView extends TextView {

	public ScrollTextView(Context context) {
		this(context, null);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setFocusable(true);
		setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewParent parent = getParent();
		if (parent != null) {
			// Keeps a scrolling parent from taking over the drag, so the text itself scrolls.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// New text starts at the top instead of keeping the old scroll offset.
		scrollTo(0, 0);
	}

	public void scrollToTopIf(boolean valid) {
		if (valid) {
			scrollTo(0, 0);
		}
	}

}
