/*
 * Shows the "other settings" menu of the personal settings area and sends its rows to further
 * screens. The base class drives the flow. renderActionBar installs a custom title bar whose back
 * button, like the rows, is handled by this class's onClick. initUI inflates the layout and caches
 * the row views, and postInitUI then wires them. Rows start a plain activity through openActivity,
 * except device management, which opens its screen in view mode.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.setting.adapter.ModuleFilter;

/**
 * 个人设置中“其他设置”
 */

public class ActivityInnerSetting extends BasePermissionActivity implements
		OnClickListener {

	/**
	 * 测量习惯
	 */
	private TextView measureItem;
	/**
	 * 隐私管理
	 */
	private TextView privacyItem;
	/**
	 * 管理设备
	 */
	private TextView managerDeviceItem;

	/**
	 * Static entry point so callers need only a Context; the Intent carries no extras.
	 */
	public static void launch(Context caller) {
		Intent intent = new Intent(caller, ActivityInnerSetting.class);
		caller.startActivity(intent);
	}
	
	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = View.inflate(getApplicationContext(),
				R.layout.abs_title, null);
		TextView titleView = (TextView) customView
				.findViewById(R.id.titleTxView);
		titleView.setText(R.string.inner_setting_name);
		ImageButton leftView = (ImageButton) customView
				.findViewById(R.id.leftImgBtn);
		leftView.setImageResource(R.drawable.welcom_icon_back);
		// The back button shares onClick with the rows and is matched there by leftImgBtn, which
		// finishes this screen.
		leftView.setOnClickListener(this);
		actionBar.setCustomView(customView, layoutParams);
	
	}
	

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_inner_setting);
		measureItem = (TextView) findViewById(R.id.item_measre);
		privacyItem = (TextView) findViewById(R.id.item_privacy_manager);
		managerDeviceItem = (TextView) findViewById(R.id.item_manager_device);
		
	}

	@Override
	protected void postInitUI() {
		// Needs initUI to have run first, since these fields are only assigned there.
		privacyItem.setOnClickListener(this);
		measureItem.setOnClickListener(this);

		managerDeviceItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_manager_device:
			/**
			 * 查看全部设备
			 */
			ActivitySettingManagerDevice.start(this,
					ModuleFilter.VIEW);
			break;
		case R.id.item_measre:
			// 测量习惯
			openActivity(ActivitySettingMeasure.class);
			break;

		case R.id.item_privacy_manager:
			openActivity(ActivitySettingPrivacy.class);
			break;

		case R.id.leftImgBtn:
			finish();
			break;

		}
	}

	/**
	 * Starts the given activity class with an empty Intent; used for the rows that need no
	 * arguments.
	 */
	public void openActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

}
