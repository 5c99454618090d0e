/*
 * Entry activity that stores any push payload, waits SPLASH_DELAY milliseconds and then routes to
 * the welcome, main or login screen. preLoadData saves the push bundle in TemporaryData for the
 * main screen. postInitUI schedules openNext on a Handler, and onDestroy removes that callback.
 * openNext is static so ActivityWelcome can resume the same routing after its last page.
 */
package com.sellarel.cloud.login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.login.guide.GuideManager;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.defender.CloudPush;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动页：桌面图标、推送、闹钟和崩溃重启都从这里进入。<BR>
 * 把推送内容交给主页处理，需要时先显示欢迎页，然后有已保存的账号时进入主页，否则进入登录页。
 */
public class ActivitySplashScreen extends BaseActivity {

	/**
	 * 启动画面的显示时间（毫秒）
	 */
	static final int SPLASH_DELAY = 1000;

	/**
	 * Created with the activity on the main thread, so the delayed Runnable also runs there.
	 */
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
		// Removing the pending Runnable keeps a screen destroyed within the delay from still
		// opening the next page.
		handler.removeCallbacks(next);
		super.onDestroy();
	}

	/**
	 * 欢迎页未看过时先显示欢迎页；否则自动登录：凭据有效进入主页，无效进入登录页。
	 * 有网络时与登录页一样等在线登录有了结果再进入下一页：密码已在别处改过时进入登录页，被顶号时由登出打开登录页。
	 */
	static void openNext(final Activity activity) {
		// The welcome screen takes over the rest of the flow, so the calling activity finishes at
		// once.
		if (GuideManager.getInstance().isNeedWelcome()) {
			GuideManager.getInstance().startWelcomeIfNeeded(activity);
			activity.finish();
			return;
		}
		final TaskCallback open = new TaskCallback() {

			@Override
			public void onTaskEvent(int event, Object message) {
				// On the online path this callback can run twice; the second run sees isFinishing
				// and does nothing.
				if (activity.isFinishing()) {
					return;
				}
				switch (event) {
				case 0:
				case 10001:
				case 10005:
					// 10001、10005连不上服务器：取账号时已离线登录
					ActivityMain.launch(activity);
					break;
				case 40002:
				case 40504:
					// 已登出，登录页由登出打开
					break;
				default:
					ActivityLogin.launch(activity);
					break;
				}
				// Every handled branch, including the logged-out one, finishes the caller so back
				// cannot return to it.
				activity.finish();
			}
		};
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// Online login only when stored credentials pass checkCredential and a network is up;
		// otherwise autoLogin reports through the same callback.
		if (account.checkCredential() && NetworkUtil.isNetworkAvailable(activity)) {
			EventBus.getDefault().post(AccountRequest.newRequest(account, open));
			// 另一次登录（推送注册ID、连接恢复时的账号检查）还在进行时，TaskLauncher不接这次登录，也不回调：
			// 登录任务在AsyncTask的串行执行器上依次执行，排在其后的这一步在先结束的那次登录有了结果后，
			// 启动页还在时按登录状态进入下一页（已登出时登录页由登出打开）
			final Handler main = new Handler();
			// The Runnable queues behind any login already on the serial executor, then posts to
			// the main thread. Logged in maps to 0 and opens the main screen; otherwise 40002 only
			// finishes the activity.
			AsyncTask.execute(() -> main.post(() -> open.onTaskEvent(AccountProxy.getLoginState().isLoggedIn() ? 0 : 40002, null)));
		} else {
			AccountProxy.getInstance().autoLogin(activity, open);
		}
	}
}
