/*
 * A step after registration with two buttons. One opens device management filtered to measuring
 * modules. The other hands off to the stage guide through HomeNavigator and finishes this screen
 * when that call reports back.
 */
package com.sellarel.cloud.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.sellarel.cloud.home.provider.HomeNavigator;
import com.sellarel.cloud.setting.ActivitySettingManagerDevice;
import com.sellarel.cloud.setting.adapter.ModuleFilter;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.task.TaskCallback;

/**
 * 注册完成后的一步：选择要使用的测量设备，然后进入孕期阶段引导（问卷），没有问卷时进入主页。
 */
public class ActivityRegisterDevice extends BaseActivity implements OnClickListener {

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_register_device);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.register_device_title);
		}
	}

	@Override
	protected void postInitUI() {
		findViewById(R.id.btn_register_device_select).setOnClickListener(this);
		findViewById(R.id.btn_register_device_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_device_select:
			// The device screen opens on top of this one, so coming back leaves the user on this
			// step to press next.
			ActivitySettingManagerDevice.start(this, ModuleFilter.MEASURE);
			break;
		case R.id.btn_register_device_next:
			// finish runs for any event code the callback receives, so this screen closes whatever
			// the guide step reports.
			HomeNavigator.openStageGuide(this, new TaskCallback() {

				@Override
				public void onTaskEvent(int event, Object message) {
					finish();
				}
			});
			break;
		default:
			break;
		}
	}
}
