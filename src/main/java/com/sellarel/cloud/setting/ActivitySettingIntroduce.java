/*
 * Shows a fixed personal-introduction layout under a custom action bar whose back button finishes
 * the activity.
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

import com.sellarel.cloud.base.BasePermissionActivity;

public class ActivitySettingIntroduce extends BasePermissionActivity implements
		OnClickListener {
	@Override
	protected void initUI() {
		super.initUI();
		// The page binds no data; postInitUI only defers to the base class.
		setContentView(R.layout.activity_setting_introduce);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();

	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Inflated with a null parent, so the full-size params above are what setCustomView uses
		// for layout.
		View mActionbar_custom_view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_custom_view, null);

		// title
		TextView title = (TextView) mActionbar_custom_view
				.findViewById(R.id.subActionBarTitle);
		title.setText(R.string.personal_introduction);

		ImageButton back = (ImageButton) mActionbar_custom_view
				.findViewById(R.id.subActionBarHome);
		back.setImageResource(R.drawable.back_bt);
		back.setOnClickListener(this);

		actionBar.setCustomView(mActionbar_custom_view, layout);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back button is given this listener, so every other id falls through to the
		// no-op default.
		switch (id) {

		case R.id.subActionBarHome:
			finish();
			break;
		default:
			break;
		}

	}
}
