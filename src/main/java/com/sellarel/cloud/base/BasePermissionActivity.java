/*
 * Logs the account out as soon as the login state from AccountProxy says it is not logged in. The
 * check runs in onStart, onResume, onPause and onStop, and again for each LoginStateFlags event
 * the EventBus delivers on the main thread. The activity registers with the bus in onStart and
 * unregisters in onDestroy.
 */
package com.sellarel.cloud.base;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.LoginStateFlags;
import com.sellarel.mcloud.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link BaseActivity} 需要登录才能访问，权限基于账号表现出不同。
 * 
 * 
 * */
public class BasePermissionActivity extends BaseActivity {

	@Override
	protected void onStart() {
		checkAccount();
		// The guard matters because onStart runs again after every stop, while unregistering
		// happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		checkAccount();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		checkAccount();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		checkAccount();
		super.onPause();
	}
	
	private void checkAccount(){
		verifyAccount(AccountProxy.getLoginState());
	}

	private void verifyAccount(LoginStateFlags flags) {
		if (!flags.isLoggedIn()) {
			AccountProxy.getInstance().logout(getApplicationContext(), true);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginStateFlags flags) {
		verifyAccount(flags);
	}

}
