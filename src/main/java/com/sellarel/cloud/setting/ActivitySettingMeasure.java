/*
 * Shows a single switch bound to the account preference read by getAccountFlagBpAutoPlay. The
 * switch starts from the stored value, or true when nothing is stored, and each change is written
 * straight back, so the screen has no save step. The action bar has only a back button.
 */
package com.sellarel.cloud.setting;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountPreferences;

/**
 * 测量习惯：血压测量时是否自动语音播报（AccountPreferences 的 account_flag_bp_autoplay，默认开启）。
 */
public class ActivitySettingMeasure extends BasePermissionActivity implements View.OnClickListener {

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = LayoutInflater.from(this).inflate(R.layout.abs_title, null);
		((TextView) customView.findViewById(R.id.titleTxView)).setText(R.string.setting_measure_title);
		ImageButton leftView = (ImageButton) customView.findViewById(R.id.leftImgBtn);
		leftView.setImageResource(R.drawable.setting_icon_back);
		leftView.setOnClickListener(this);
		actionBar.setCustomView(customView, layoutParams);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting_measure);
		CompoundButton autoPlay = (CompoundButton) findViewById(R.id.measure_bp_auto_play);
		// The checked state is set before the listener is attached, so loading the stored value
		// does not write it back.
		autoPlay.setChecked(AccountPreferences.findConfig().getAccountFlagBpAutoPlay(true));
		autoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AccountPreferences.findConfig().setAccountFlagBpAutoPlay(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click here closes the
		// screen; the switch has already saved its value.
		finish();
	}
}
