/*
 * Lists the current account's message sessions of one type and opens the chat room for a tapped
 * row. start() stores the session type and a Subscribe in static fields, then launches.
 * preLoadData restores the type from saved state if present, builds the adapter with it and starts
 * a ChatSessionTask2 whose completion reloads the adapter. Long-pressing a row offers a menu whose
 * first item gives the session action flag 1001, saves it and reloads. The list also reloads on
 * resume, and the task reruns when a chat room fires property_refresh_chatroom while this activity
 * is between onStart and onStop.
 */
package com.sellarel.cloud.comp.chatroom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.ChatSessionTask2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.chatroom.adapter.AdapterMessageSession;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import com.sellarel.pregnancy.R;

/**
 * 消息会话界面
 */
public class ActivityMessageSession extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

	/**
	 * 会话级别
	 */
	private static int sessionType;

	/**
	 * Only sessionType goes into saved state; this subscription is passed to each new
	 * ChatSessionTask2 as the static field holds it.
	 */
	private static Subscribe subscribe;

	private ListView listView;

	AdapterMessageSession adapter;

	private Account account = AccountProxy.getInstance().getCurrentAccount();

	/**
	 * Most recent task, kept so startSessionTask does not launch a second one while it is running.
	 */
	private ChatSessionTask2 sessionTask;

	/**
	 * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top; the static fields are set before
	 * the intent is sent.
	 */
	public static void start(Context context, int type, Subscribe object) {
		sessionType = type;
		subscribe = object;

		Intent intent = new Intent(context, ActivityMessageSession.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left:
				finishWithAnimation();
				break;
			case R.id.actionbar_title:
				// Tapping the title reruns the session task in debug builds only.
				if (AppConfig.DEBUG) {
					startSessionTask();
				}
				break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// 注册监听
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_back_title, null);
		// 标题
		TextView title = (TextView) view.findViewById(R.id.actionbar_title);
		title.setText(R.string.message_session_title);
		title.setOnClickListener(this);

		ImageButton _actionItem_Back = (ImageButton) view.findViewById(R.id.actionbar_left);
		_actionItem_Back.setImageResource(R.drawable.selector_public_ic_back);
		_actionItem_Back.setOnClickListener(this);
		actionBar.setCustomView(view, layout);
	}

	private void startSessionTask() {
		// An AsyncTask instance can execute only once, so a fresh task is built whenever there is
		// none or the previous one is not RUNNING; a running task makes this call do nothing.
		if (sessionTask == null || (sessionTask != null && sessionTask.getStatus() != AsyncTask.Status.RUNNING)) {
			sessionTask = new ChatSessionTask2(sessionType, subscribe);
			sessionTask.setTaskListener(new TaskListener() {

				@Override
				public void onPostExecute(int statusCode, StatusInfo response) {
					super.onPostExecute(statusCode, response);
                    if (adapter != null) {
                    	adapter.reload();
                    }
				}

			});
			sessionTask.execute();
		}
	}

	/**
	 * Called when save instance
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back under the same key in preLoadData.
		outState.putInt("session_type", sessionType);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);

		if (savedInstanceState != null) {
			// Without the key, getInt returns 0.
			sessionType = savedInstanceState.getInt("session_type");
		}

		// The adapter is built before the task starts, so the task's completion callback has a
		// list to reload.
		adapter = new AdapterMessageSession(this, account, sessionType);
		startSessionTask();
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		setContentView(R.layout.activity_message_session);
	}

	@Override
	protected void initUI() {
		super.initUI();

		listView = (ListView) findViewById(R.id.session_list_view);
		listView.setAdapter(adapter);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ActivityChatRoom.start stores this session in its static field before launching
				// the chat room.
				MessageSession _session = (MessageSession) adapter.getItem(position);
				ActivityChatRoom.start(ActivityMessageSession.this,_session);
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MessageSession _session = (MessageSession) adapter.getItem(position);

				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMessageSession.this, DialogColors.getDialogTheme());
				builder.setTitle(_session.getSessionTitle());
				builder.setItems(getResources().getStringArray(R.array.chattag), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the first menu item has an action; choosing another item just
						// closes the dialog.
						switch (which) {
							case 0:
								_session.setActionFlag(1001);
								MessageSessionManager.saveSession(_session);
								adapter.reload();
								break;
						}
					}
				});
				builder.show();
				// Returning true consumes the long press so no item click follows.
				return true;
			}
		});
	}

    @Override
    protected void onResume() {
        super.onResume();
        
        if(adapter != null){
        	// Reloading on resume picks up changes saved while the chat room was open.
        	adapter.reload();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // 取消监听
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only property_refresh_chatroom is handled, the event ActivityChatRoom.finish fires.
		if(evt.getPropertyName().equals("property_refresh_chatroom")){
			startSessionTask();
		}
	}
}
