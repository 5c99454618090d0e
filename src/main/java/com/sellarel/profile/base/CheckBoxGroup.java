/*
 * Shows a list of CheckOption views in a LinearLayout and keeps at most one of them checked.
 * setOptions replaces the views and makes this group the click listener of each option. onClick
 * then fixes the checked states before calling the optional selected listener and then the update
 * listener.
 */
package com.sellarel.profile.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选的选项组：点中一项时其余项取消，先通知选中的选项，再通知更新。
 */
public class CheckBoxGroup extends LinearLayout implements View.OnClickListener {

	private List<CheckOption> options = new ArrayList<CheckOption>();
	private OnUpdateListener onUpdateListener;
	private OnOptionSelectedListener onOptionSelectedListener;

	public CheckBoxGroup(Context context) {
		super(context);
	}

	public CheckBoxGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * checkedPosition为-1时没有选中项。
	 */
	public void setOptions(List<CheckOption> options, int checkedPosition) {
		removeAllViews();
		this.options = options;
		for (int i = 0; i < options.size(); i++) {
			CheckOption option = options.get(i);
			// Only index checkedPosition is checked. A value of -1, or any value outside the list,
			// leaves every option unchecked.
			option.setChecked(i == checkedPosition);
			option.setOnClickListener(this);
			addView(option);
		}
	}

	public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
		this.onUpdateListener = onUpdateListener;
	}

	public void setOnOptionSelectedListener(OnOptionSelectedListener onOptionSelectedListener) {
		this.onOptionSelectedListener = onOptionSelectedListener;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by reference. Clicking the option that is already checked
		// keeps it checked and still notifies both listeners.
		for (CheckOption option : options) {
			option.setChecked(option == v);
		}
		if (onOptionSelectedListener != null) {
			onOptionSelectedListener.onOptionSelected((CheckOption) v);
		}
		if (onUpdateListener != null) {
			onUpdateListener.onUpdate();
		}
	}
}
