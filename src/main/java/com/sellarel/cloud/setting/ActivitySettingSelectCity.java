/*
 * Edits a location as free text. The caller's location extra pre-fills the input, and confirming
 * returns the trimmed text under the same extra with RESULT_OK. The back button closes the screen
 * without setting a result, so the caller gets the default canceled result.
 */
package com.sellarel.cloud.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;

/**
 * 选择所在地区：传入的extra "location" 为当前地区，确认后以同一键返回。
 */
public class ActivitySettingSelectCity extends BasePermissionActivity implements View.OnClickListener {

	private EditText locationInput;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = LayoutInflater.from(this).inflate(R.layout.abs_title, null);
		((TextView) customView.findViewById(R.id.titleTxView)).setText(R.string.setting_title_location);
		ImageButton leftView = (ImageButton) customView.findViewById(R.id.leftImgBtn);
		leftView.setImageResource(R.drawable.setting_icon_back);
		leftView.setOnClickListener(this);
		ImageButton rightView = (ImageButton) customView.findViewById(R.id.rightImgBtn);
		rightView.setImageResource(R.drawable.welcom_icon_ok);
		rightView.setOnClickListener(this);
		actionBar.setCustomView(customView, layoutParams);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting_select_city);
		locationInput = (EditText) findViewById(R.id.select_city_input);
		// A missing extra gives null, which setText shows as an empty field.
		locationInput.setText(getIntent().getStringExtra("location"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rightImgBtn) {
			// Whitespace-only input is returned as an empty string rather than rejected.
			setResult(Activity.RESULT_OK, new Intent().putExtra("location", locationInput.getText().toString().trim()));
		}
		// Both buttons reach this finish, so confirm sets the result first and then closes the
		// screen.
		finish();
	}
}
