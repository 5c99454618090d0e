package com.sellarel.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text; touching the
 * icon empties the field. Its length limit counts bytes (a Chinese character counts 2) unless the
 * email mode counts plain characters, and an optional line limit drops extra characters.
 */
public class CleanableEditText extends EditText {

	boolean countRawLength = false;
	int maxLength = Integer.MAX_VALUE;
	int maxLineCount = 0;
	boolean focused = false;
	TextChangeCallback textChangeCallback;
	private Drawable clearDrawable;

	public CleanableEditText(Context context) {
		this(context, null);
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		int size = (int) (getTextSize() * 1.2f);
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(new CleanableFocusListener(this));
		addTextChangedListener(new CleanableTextWatcher(this));
	}

	public void setTextChangeCallback(TextChangeCallback callback) {
		textChangeCallback = callback;
	}

	/** Length limit of the text: bytes, or plain characters in email mode. */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/** An email address counts its characters, not their bytes. */
	public void setEmailMode(boolean emailMode) {
		countRawLength = emailMode;
	}

	void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (onIcon) {
				setText("");
				if (textChangeCallback != null) {
					textChangeCallback.onCleared();
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
