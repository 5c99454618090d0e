/*
 * Shows a static privacy screen. initUI loads the layout, and renderActionBar replaces the action
 * bar with an inflated custom view that holds the privacy title and a back button. The back
 * button's clicks come to onClick, which closes the screen.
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

/**
 * 静态说明页（setting_privacy_title / setting_privacy_content），只有返回键。
 */
public class ActivitySettingPrivacy extends BasePermissionActivity implements OnClickListener {

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting_privacy);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		// The custom view fills the action bar and is centred in it.
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_view, null);
		((TextView) customView.findViewById(R.id.subActionBarTitle)).setText(R.string.setting_privacy_title);
		ImageButton back = (ImageButton) customView.findViewById(R.id.subActionBarHome);
		back.setImageResource(R.drawable.back_bt);
		back.setOnClickListener(this);
		actionBar.setCustomView(customView, layout);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, and only its id closes the
		// screen.
		if (v.getId() == R.id.subActionBarHome) {
			finish();
		}
	}
}
