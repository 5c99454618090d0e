package com.sellarel.cloud.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.login.guide.GuideManager;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.defender.CloudPush;

/**
 * 启动页：桌面图标、推送、闹钟和崩溃重启都从这里进入。<BR>
 * 把推送内容交给主页处理，需要时先显示欢迎页，然后有已保存的账号时进入主页，否则进入登录页。
 */
public class ActivitySplashScreen extends BaseActivity {

	/**
	 * 启动画面的显示时间（毫秒）
	 */
	static final int SPLASH_DELAY = 1000;

	private final Handler handler = new Handler();

	private final Runnable next = new Runnable() {

		@Override
		public void run() {
			openNext(ActivitySplashScreen.this);
		}
	};

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// 推送点击带来的消息，由主页在启动后处理
		Bundle push = getIntent().getBundleExtra(CloudPush.tag);
		if (push != null) {
			TemporaryData.save(CloudPush.class.getName(), new CloudPush(push));
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_splash_screen);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		GuideManager.init(this);
		handler.postDelayed(next, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(next);
		super.onDestroy();
	}

	/**
	 * 欢迎页未看过时先显示欢迎页；否则自动登录：凭据有效进入主页，无效进入登录页。
	 */
	static void openNext(final Activity activity) {
		if (GuideManager.getInstance().isNeedWelcome()) {
			GuideManager.getInstance().startWelcomeIfNeeded(activity);
			activity.finish();
			return;
		}
		AccountProxy.getInstance().autoLogin(activity, new TaskCallback() {

			@Override
			public void onTaskEvent(int event, Object message) {
				if (event == 0) {
					ActivityMain.launch(activity);
				} else {
					ActivityLogin.launch(activity);
				}
				activity.finish();
			}
		});
	}
}
