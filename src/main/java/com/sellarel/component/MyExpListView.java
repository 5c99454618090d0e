/*
 * ExpandableListView that measures to the height of all its rows instead of scrolling within a
 * bounded height.
 */
package com.sellarel.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpListView extends ExpandableListView {

	@SuppressLint("NewApi")
	public MyExpListView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public MyExpListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyExpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		  // Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a
		  // MeasureSpec, so with AT_MOST the list is measured at its full content height, as
		  // needed inside a scrolling parent.
		  int expandSpec = MeasureSpec.makeMeasureSpec(
		     Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		  super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
