/*
 * Builds the strip that PullToRefreshBase places above and below its content: a small spinner
 * beside a column holding the state label and an optional last-updated line. The owner calls show
 * with each pull state to swap the label and the spinner, and setLastUpdatedLabel fills the second
 * line.
 */
package com.sellarel.component.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellarel.component.R;

/**
 * The header or footer shown while pulling: a spinner while refreshing, the state's label and
 * the last-updated line.
 */
public class LoadingLayout extends LinearLayout {
	private final ProgressBar progress;
	private final TextView label;
	private final TextView lastUpdated;

	LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Twelve density-independent pixels turned into pixels: at density 2 the padding is 24 px
		// on every side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		lastUpdated = new TextView(context);
		lastUpdated.setTextSize(12);
		// Stays hidden until setLastUpdatedLabel gives it text.
		lastUpdated.setVisibility(GONE);
		texts.addView(label);
		texts.addView(lastUpdated);
		addView(texts);
		show(PullRefreshState.RESET);
	}

	public void setLastUpdatedLabel(CharSequence text) {
		lastUpdated.setText(text);
		lastUpdated.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	/**
	 * RESET and PULL_TO_REFRESH share the default pull label, and the spinner shows only while
	 * REFRESHING.
	 */
	void show(PullRefreshState state) {
		progress.setVisibility(state == PullRefreshState.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			label.setText(R.string.ptr_release_label);
			break;
		case REFRESHING:
			label.setText(R.string.ptr_refreshing_label);
			break;
		default:
			label.setText(R.string.ptr_pull_label);
			break;
		}
	}
}
