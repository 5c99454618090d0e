/*
 * A DateSwitchView with its own center layout, arrow icons and hide-at-limit behaviour, which
 * refuses to move without a network connection. It fills only the date text of its layout.
 * Stepping, limits and listeners come from the parent.
 */
package com.sellarel.cloud.comp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.pregnancy.R;

/**
 * 
 * 孕期的周数显示。
 * 
 *
 */
public class DatePregnancySwitchView extends DateSwitchView {

	private TextView dateText;
	private TextView weekText;

	public DatePregnancySwitchView(Context context) {
		this(context, null);
	}

	public DatePregnancySwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after the parent constructor has already read attributes and run refresh, so it
		// overrides any XML value and takes effect on the next refresh.
		hideOnLimit = true;
	}

	@Override
	protected View createCenterView() {
		// Called from the parent constructor; dateText and weekText keep these values because they
		// have no initializers that would run afterwards.
		View linearLayout = LinearLayout.inflate(getContext(), R.layout.view_pregnancy_date_switch, null);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.setMargins((int) getContext().getResources().getDimension(R.dimen.dp_10), 0, (int) getContext().getResources().getDimension(R.dimen.dp_10), 0);
		linearLayout.setLayoutParams(params);
		dateText = (TextView) linearLayout.findViewById(R.id.text_pregnancy_date_switch_date);
		weekText = (TextView) linearLayout.findViewById(R.id.text_pregnancy_date_switch_week);
		return linearLayout;
	}

	@Override
	protected void updateText() {
		String dateStr = DateUtils.formatDate(getCurrentTime(), format);
		dateText.setText(dateStr);
	}

	@Override
	public boolean tryNext(boolean allowCallback) {
		boolean result;
		// When offline, an error dialog is shown and false is returned without moving the time or
		// sending limit callbacks.
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ErrorDialogManager.showError(getContext(), 17, 10001);
			result = false;
		} else {
			result = super.tryNext(allowCallback);
		}
		return result;
	}

	@Override
	public boolean tryPrevious(boolean allowCallback) {
		boolean result;
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ErrorDialogManager.showError(getContext(), 17, 10001);
			result = false;
		} else {
			result = super.tryPrevious(allowCallback);
		}
		return result;
	}
	
	@Override
	protected int getPrevIconRes() {
		return R.drawable.icon_arrow_left;
	}

	@Override
	protected int getNextIconRes() {
		return R.drawable.icon_arrow_right;
	}

}
