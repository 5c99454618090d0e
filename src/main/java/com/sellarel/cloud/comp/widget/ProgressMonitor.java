/*
 * Shows progress as a horizontal row of icons, the first filledCount filled and the rest empty.
 * Every change of either count rebuilds all child views through refreshViews, which also caps
 * filledCount at totalCount. The counts start at 1 of 4 unless XML attributes set them.
 */
package com.sellarel.cloud.comp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellarel.pregnancy.R;

/**
 * 用若干图标显示进度。
 * 
 *
 */
public class ProgressMonitor extends LinearLayout {

	private Bitmap fullBitmap;
	private Bitmap emptyBitmap;

	private int filledCount;
	private int totalCount;

	public ProgressMonitor(Context context) {
		this(context, null);
	}

	public ProgressMonitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		fullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pulse_filled);
		emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pulse_empty);
		filledCount = 1;
		totalCount = 4;
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.progressMonitor);
			if (array != null) {
				// Total is applied before filled so the cap uses the new total. With filled 6 and
				// total 8, setting filled first would cap it at 4 against the default total.
				setTotalCount(array.getInt(1, 4));
				setFilledCount(array.getInt(0, 1));
				array.recycle();
			}
		}
		// Runs even when neither setter changed anything, so the icons are always built once.
		refreshViews();
	}

	private void refreshViews() {
		removeAllViews();
		setOrientation(LinearLayout.HORIZONTAL);
		// A negative filledCount is left as is and fills no icon; a totalCount of zero or less
		// adds none.
		if (filledCount > totalCount) {
			filledCount = totalCount;
		}
		for (int i = 0; i < totalCount; i++) {
			ImageView imageView = new ImageView(getContext());
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			if (i < filledCount) {
				imageView.setImageBitmap(fullBitmap);
			} else {
				imageView.setImageBitmap(emptyBitmap);
			}
			imageView.setLayoutParams(params);
			addView(imageView);
		}
		requestLayout();
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a single icon, the width is capped at the bitmap's width, for example at most 48 px
		// for a 48 px wide bitmap.
		if (fullBitmap != null && totalCount == 1) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(fullBitmap.getWidth() * totalCount, MeasureSpec.AT_MOST), heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setTotalCount(int totalCount) {
		if (this.totalCount != totalCount) {
			this.totalCount = totalCount;
			refreshViews();
		}
	}

	public void setFilledCount(int filledCount) {
		if (this.filledCount != filledCount) {
			this.filledCount = filledCount;
			refreshViews();
		}
	}

	public void setFilledCount(int filledCount, ResultListener resultListener) {
		// The listener is told only when the count changes, and it gets the result after the cap.
		if (this.filledCount != filledCount) {
			this.filledCount = filledCount;
			refreshViews();
			if (resultListener != null) {
				resultListener.onResult(isFull());
			}
		}
	}

	/**
	 * Sets the count and fades the bar in, reporting the animation's start and end to the listener.
	 */
	public void setFilledCountAnimated(int filledCount, android.view.animation.Animation.AnimationListener listener) {
		android.view.animation.Animation fade = new android.view.animation.AlphaAnimation(0.3f, 1f);
		fade.setDuration(300);
		fade.setAnimationListener(listener);
		// The fade starts even when the count is unchanged and nothing is rebuilt.
		setFilledCount(filledCount);
		startAnimation(fade);
	}

	public boolean isFull() {
		return totalCount <= filledCount;
	}

}
