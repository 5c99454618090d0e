/*
 * Message-center screen that lists notify messages held in a NotifyMessageController cache through
 * AdapterNotifyMessage. preLoadData creates the controller for the current account and binds the
 * adapter to its cache. postInitUI starts a refresh and wires long-press deletion behind a confirm
 * dialog. Between onStart and onStop the adapter observes the controller and the activity listens
 * on PropertyCenter, refreshing when "property_refresh_notify" arrives. onDestroy unregisters the
 * controller from ControllerCenter.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.AdapterNotifyMessage;
import com.sellarel.cloud.contact.cache.NotifyMessageCache;
import com.sellarel.cloud.contact.person.NotifyMessageController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.DialogColors;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ActivityNotify extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

	/**
	 * 启动消息中心
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent jump = new Intent(context, ActivityNotify.class);
		// SINGLE_TOP reuses the instance already on top of the task instead of stacking a
		// duplicate message center.
		jump.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(jump);
	}

	private ListView listView;
	private AdapterNotifyMessage adapter;

	NotifyMessageController notifyController;

	@Override
	protected void renderActionBar(ActionBar bar) {
		super.renderActionBar(bar);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View root = LayoutInflater.from(this).inflate(R.layout.item_bar_custom_v2, null);
		TextView textView = (TextView) root.findViewById(R.id.title);
		textView.setOnClickListener(this);
		ImageButton imageButton = (ImageButton) root.findViewById(R.id.back);
		imageButton.setImageResource(R.drawable.common_new_back_btn_selector);
		imageButton.setOnClickListener(this);
		textView.setText(getResources().getString(R.string.list_notify));
		bar.setCustomView(root, params);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		notifyController = new NotifyMessageController();
		notifyController.setAccount(AccountProxy.getInstance().getCurrentAccount());
		adapter = new AdapterNotifyMessage(this);
		// The adapter reads straight from the controller's cache, which is why a list position can
		// be used as a cache index on long press.
		adapter.setSource((NotifyMessageCache) notifyController.getCache());
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.layout_activity_notify);
		listView = (ListView) findViewById(R.id.notify_recent_msg);
		listView.setAdapter(adapter);
	}

	@Override
	protected void postInitUI() {
		notifyController.refresh(null, null, null);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes the same cache the adapter shows. Returning false
				// leaves the long press unconsumed.
				NotifyMessage nm = ((NotifyMessageCache) notifyController.getCache()).get(position);
				showDeleteConfirm(nm);
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Added here and removed in onStop, so the adapter and the refresh listener only get
		// events while the screen is started; keep the two lists of calls symmetric.
		notifyController.addObserver(adapter);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	public void showDeleteConfirm(final NotifyMessage message) {
		AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
		confirmBuilder.setMessage(R.string.notify_comfirm_delete);
		confirmBuilder.setCancelable(true);
		confirmBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteNotify(message);
			}

		});
		confirmBuilder.setNegativeButton(R.string.btn_no, null);
		confirmBuilder.show();
	}

	final void deleteNotify(NotifyMessage message) {
		notifyController.deleteMessage(getApplicationContext(), message, new TaskCallback() {

			@Override
			public void onTaskEvent(int taskEvent, Object returnValue) {
				// 界面已经finish，不再响应该事件
				if (isFinishing()) {
					return;
				}
				// Every task event reaching this point, including 0, is passed on with error code
				// 12.
				ErrorDialogManager.showErrorCodeDialog(getApplicationContext(), 12, taskEvent, true);
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		notifyController.deleteObserver(adapter);
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller was created for this screen in preLoadData, so it is released from
		// ControllerCenter when the screen is destroyed.
		ControllerCenter.getInstance().unregister(notifyController);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only this property name triggers a full reload; other PropertyCenter events are ignored.
		if (event.getPropertyName().equals("property_refresh_notify")) {
			notifyController.refresh(null, null, null);
		}
	}

}
