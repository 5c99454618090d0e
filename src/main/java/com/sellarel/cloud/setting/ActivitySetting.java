/*
 * Hosts the settings screen as a fragment: initUI creates one view model, shares it between the
 * fragment and its presenter, binds both to the fragment, and adds the fragment to the container.
 */
package com.sellarel.cloud.setting;

import android.support.v4.app.FragmentTransaction;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.base.ui.BaseFragment;

/**
 * 设置模块 Setting Module
 */
public class ActivitySetting extends BasePermissionActivity {

	public void showFragment(BaseFragment fragment){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Uses add rather than replace, so each call stacks another fragment in the container.
		transaction.add(R.id.fl_container_setting, fragment);
		transaction.commit();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting);
		SettingFragment settingFragment = new SettingFragment();
		SettingViewModel settingViewModel = new SettingViewModel();
		settingFragment.bindPresenter(new SettingPresenterImpl(settingFragment, settingViewModel));
		settingFragment.bindViewModel(settingViewModel);
		showFragment(settingFragment);
	}
	
}
