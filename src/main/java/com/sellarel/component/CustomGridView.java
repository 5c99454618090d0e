package com.sellarel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

/**
 * A grid of check boxes of which one at most is checked: checking a box unchecks the others.
 * The grid measures to its full height so it can sit inside a scrolling parent.
 */
public class CustomGridView extends GridView {
	private final CustomGridClickListener clickListener = new CustomGridClickListener(this);

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		attach(child);
	}

	private void attach(View view) {
		if (view instanceof CheckBox) {
			view.setOnClickListener(clickListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				attach(group.getChildAt(i));
			}
		}
	}

	static void handleCheckBoxClick(CustomGridView grid, CheckBox clicked) {
		if (clicked.isChecked()) {
			uncheckOthers(grid, clicked);
		}
	}

	private static void uncheckOthers(ViewGroup group, CheckBox keep) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CheckBox && child != keep) {
				((CheckBox) child).setChecked(false);
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, keep);
			}
		}
	}
}
