/*
 * Shows the dimension screen reached from the About page: a fixed layout under a custom title bar
 * whose back button finishes the activity, with no other interaction.
 */
package com.sellarel.cloud.setting;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.mcloud.activity.BaseActivity;

public class ActivitySettingAboutDimension extends BaseActivity implements
		OnClickListener {

	@Override
	protected void initUI() {

		// The base initUI runs before the layout is set, so whatever it does happens before this
		// content view exists.
		super.initUI();
		setContentView(R.layout.pwd_recovery_input_verification);
	}

	@Override
	protected void postInitUI() {

		super.postInitUI();
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = LayoutInflater.from(this).inflate(
				R.layout.abs_title, null);
		TextView titleView = (TextView) customView
				.findViewById(R.id.titleTxView);
		titleView.setText(R.string.item_dimension);
		ImageButton leftView = (ImageButton) customView
				.findViewById(R.id.leftImgBtn);
		leftView.setImageResource(R.drawable.welcom_icon_back);
		// This activity is the back button's listener; onClick only reacts to leftImgBtn, so other
		// ids are ignored.
		leftView.setOnClickListener(this);
		actionBar.setCustomView(customView, layoutParams);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.leftImgBtn:
			finish();
			break;

		}
	}

}
