/*
 * Shows the push-reminder setting as a check box. onStart first shows the state PushRemindManager
 * already reports, then calls fetchPushRemind. Boolean events posted to the default EventBus set
 * the box on the main thread while the activity is registered, from preInitUI until onDestroy.
 * Clicking the box passes its new state to updatePushRemind.
 */
package com.sellarel.cloud.task;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.task.push.PushRemindManager;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.annotation.ViewId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.activity_task_remind)
public class ActivityTaskRemind extends BasePermissionActivity implements View.OnClickListener {

	@ViewId(R.id.wv_remind)
	private BridgeWebView webView;
	@ViewId(R.id.cb_remind)
	private CheckBox remindCheckBox;
	/**
	 * Created on the first onStart and reused afterwards, so repeated starts share one manager.
	 */
	private PushRemindManager remindSettings;

	public static void start(Context context) {
		Intent intent = new Intent(context, ActivityTaskRemind.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		LayoutParams actionbarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_task_layout, null);
		TextView title = (TextView) actionBarView.findViewById(R.id.tv_title);
		title.setText("推送设置");

		ImageButton goBack = (ImageButton) actionBarView.findViewById(R.id.ib_back);
		goBack.setImageResource(R.drawable.ic_cloud_back_selector);
		goBack.setOnClickListener(this);

		actionBar.setCustomView(actionBarView, actionbarLayoutParams);

	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		// EventBus throws when the same subscriber registers twice, so registration is checked
		// first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The check box gets its listener here and the back button gets its listener in
		// renderActionBar. Both lead to onClick.
		findViewById(R.id.cb_remind).setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Boolean isChecked) {
		remindCheckBox.setChecked(isChecked);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (remindSettings == null) {
			remindSettings = new PushRemindManager();
		}
		// The known state is shown before the fetch, so the box has a value while the fetch is in
		// progress.
		remindCheckBox.setChecked(remindSettings.isRemindEnabled());
		remindSettings.fetchPushRemind(this);
		// The web view is hidden on every start.
		webView.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back) {
			finish();
		}
		// A CheckBox toggles before its click listener runs, so isChecked already holds the state
		// the user just chose.
		if (v.getId() == R.id.cb_remind) {
			remindSettings.updatePushRemind(this, remindCheckBox.isChecked());
		}
	}

}
