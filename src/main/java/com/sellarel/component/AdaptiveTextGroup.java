/*
 * Builds one cell per TextStyle: setTextStyles rebuilds the views, while refresh copies the
 * styles' values into the cells already there.
 */
package com.sellarel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal cells, one per TextStyle: its text above its sub-text, each in its own typeface
 * and colour. refresh() shows the styles' current values again.
 */
public class AdaptiveTextGroup extends LinearLayout {
	/**
	 * The style objects are kept, so a caller can change one and call refresh without rebuilding
	 * the row.
	 */
	private final List<TextStyle> styles = new ArrayList<TextStyle>();

	public AdaptiveTextGroup(Context context) {
		this(context, null);
	}

	public AdaptiveTextGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTextStyles(List<TextStyle> list) {
		styles.clear();
		styles.addAll(list);
		removeAllViews();
		for (int i = 0; i < styles.size(); i++) {
			LinearLayout cell = new LinearLayout(getContext());
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			TextView text = new TextView(getContext());
			text.setGravity(Gravity.CENTER);
			// Text sizes are in sp, the unit setTextSize uses by default.
			text.setTextSize(20);
			TextView subText = new TextView(getContext());
			subText.setGravity(Gravity.CENTER);
			subText.setTextSize(13);
			cell.addView(text);
			cell.addView(subText);
			// Width 0 and weight 1 split the row evenly: three styles on a 300-pixel row get 100
			// pixels each.
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		refresh();
	}

	public void refresh() {
		// Cells are matched to styles by position, text at child 0 and sub-text at child 1; the
		// loop stops at the shorter of the two counts.
		for (int i = 0; i < styles.size() && i < getChildCount(); i++) {
			TextStyle style = styles.get(i);
			LinearLayout cell = (LinearLayout) getChildAt(i);
			TextView text = (TextView) cell.getChildAt(0);
			TextView subText = (TextView) cell.getChildAt(1);
			text.setText(style.getText());
			text.setTypeface(style.getTypeface());
			text.setTextColor(style.getTextColor());
			subText.setText(style.getSubText());
			subText.setTypeface(style.getSubTypeface());
			subText.setTextColor(style.getSubTextColor());
		}
	}
}
