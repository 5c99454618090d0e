/*
 * Shows an array of TagEntry objects as rounded TextViews placed left to right, starting a new row
 * when the next tag would pass the right padding. setTags rebuilds every child view from the
 * array, and each click handler finds its entry by index, flips selected and restyles the view.
 * onMeasure and onLayout walk the children with the same wrapping rule, so the laid-out rows match
 * the measured size.
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays tags out in rows that wrap at the view's width. Tapping a selectable tag toggles it and
 * tells the listener; getTags() gives the selected tags in tag order.
 */
public class TagView extends ViewGroup {
	private TagEntry[] tags = new TagEntry[0];
	private OnTagClickListener listener;
	/**
	 * Eight density-independent pixels in pixels; it is the gap between tags and between rows, and
	 * it also sets the tag padding and corner radius.
	 */
	private final int spacing;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	public void setTags(TagEntry[] tags) {
		this.tags = tags;
		removeAllViews();
		for (int i = 0; i < tags.length; i++) {
			final int position = i;
			TextView view = new TextView(getContext());
			view.setText(tags[i].text);
			view.setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field rather than the array passed in, so it uses whatever array
					// is current when the tap happens.
					TagEntry tag = TagView.this.tags[position];
					if (!tag.selectable) {
						return;
					}
					tag.selected = !tag.selected;
					style((TextView) v, tag);
					if (listener != null) {
						listener.onTagClick(tag, position);
					}
				}
			});
			style(view, tags[i]);
			addView(view);
		}
	}

	public List<TagEntry> getTags() {
		List<TagEntry> selected = new ArrayList<TagEntry>();
		for (TagEntry tag : tags) {
			if (tag.selected) {
				selected.add(tag);
			}
		}
		return selected;
	}

	private void style(TextView view, TagEntry tag) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(spacing * 2);
		// A selected tag swaps colours, with textColor filling the background and
		// selectedTextColor drawing the text; the 1 px stroke stays textColor in both states.
		background.setColor(tag.selected ? tag.textColor : tag.backgroundColor);
		background.setStroke(1, tag.textColor);
		view.setBackground(background);
		view.setTextColor(tag.selected ? tag.selectedTextColor : tag.textColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An UNSPECIFIED width sets no wrap limit, so all tags stay on one row.
		int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The x test wraps only when the row already holds a tag, so a lone tag wider than the
			// limit stays on its row instead of leaving an empty row above it.
			if (x + child.getMeasuredWidth() + getPaddingRight() > limit && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			// widest includes the spacing after each row's last tag; tags 50 and 60 px wide with
			// spacing 16 and no padding give x = 66, then 142, so the measured width is 142.
			widest = Math.max(widest, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wraps against the width it is given, so rows break at the same tags as in onMeasure when
		// this equals the measured width.
		int limit = r - l;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			if (x + w + getPaddingRight() > limit && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
