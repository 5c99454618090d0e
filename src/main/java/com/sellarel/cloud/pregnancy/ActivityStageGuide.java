/*
 * Presents a quick questionnaire list with three footer buttons, each of which submits the answers
 * under a different type string. loadQuestions fetches questions for the current account in an
 * async task and hands a non-empty list to its callback, and start passes such a list into this
 * activity through the intent. On a footer click, once ActionConfirmDialog calls back, every item
 * must have a non-empty profile value; otherwise the first blank item's title is shown and nothing
 * is sent. Only then is the button disabled and HomeNavigator.openQuestionnaire called, and its
 * callback stores 1, 3 or 2 for the account and re-enables the button. The activity registers with
 * EventBus in initUI and finishes when a HomeStubFragmentB event arrives on the main thread.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.EditQAHealthTask;
import com.sellarel.cloud.comp.cloudwebview.adapter.AdapterQABase;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.provider.HomeNavigator;
import com.sellarel.cloud.home.provider.HomeStubFragmentB;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提供快速问卷入口
 */
public class ActivityStageGuide extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Holds the question items; the footer click handlers validate and submit the list returned by
	 * adapter.getItems().
	 */
	AdapterQABase adapter;

	/**
	 * The questions are passed as a serializable list under "key_content", which initUI reads back
	 * into the adapter.
	 */
	public static void start(Context context, ArrayList<QAHealth> qaHealths) {
		Intent intent = new Intent(context, ActivityStageGuide.class);
		intent.putExtra("key_content", qaHealths);
		context.startActivity(intent);
	}

	/**
	 * 异步加载问卷内容，非空时交给回调处理，为空或出错时一般打开主页
	 * 
	 * @param context
	 * @param type
	 *            问卷类型，如"_ppn"、"_pn2"、"_pt"
	 * @param taskCallback
	 */

	public static void loadQuestions(final Context context, String type,
			final TaskCallback taskCallback) {
		// Without a current account nothing happens: no task runs, the callback is never called
		// and the main page is not opened.
		Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
		if (currentAccount != null) {
			String accessToken = currentAccount.getAccessToken();
			EditQAHealthTask task = new EditQAHealthTask(accessToken, type, null, null, false);
			// A progress dialog built on the caller's context is attached to the task while it
			// loads.
			task.setProgressHandler(new CustomDialogProgress(context, context.getString(R.string.loading)));
			task.setTaskListener(new TaskListener() {

				@Override
				public void onPostExecute(int taskType, StatusInfo mStatusInfo) {
					super.onPostExecute(taskType, mStatusInfo);
					switch (mStatusInfo.getCode()) {
					case 0:
						// The cast assumes a status with code 0 is a JsonResponse, which
						// createQAHealthList then parses.
						JsonResponse response = (JsonResponse) mStatusInfo;
						List<QAHealth> qaHealths = QAHealth.createQAHealthList(response);

						Log.d("question", "获取的问卷数据：" + (qaHealths == null ? 0 : qaHealths.size()));

						// 问卷集合非空时交给回调处理
						if (qaHealths != null && qaHealths.size() > 0) {
							// The callback receives taskType 0 and the parsed list; a null or
							// empty list opens the main page instead.
							taskCallback.onTaskEvent(0, qaHealths);
						} else {
							// 否则加载主页面。
							HomeNavigator.openMain(context);
						}
						break;
					// Codes 40002 and 40504 break without action, so neither the callback nor the
					// main page runs for them; every other non-zero code opens the main page.
					case 40002:
					case 40504:
						break;
					default:
						HomeNavigator.openMain(context);
						break;
					}
				}
			});
			task.execute();
		}

	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_quickquestion);
		listView = (ListView) findViewById(R.id.lv_content);
		adapter = new AdapterQABase(this);
		// The footer is added before setAdapter because ListView on versions before API 19 rejects
		// addFooterView once an adapter is set.
		addFooterButtons();
		listView.setAdapter(adapter);
		if (getIntent() != null && getIntent().hasExtra("key_content")) {
			// The unchecked cast relies on start having stored an ArrayList of QAHealth under
			// "key_content"; without that extra the adapter keeps no items.
			ArrayList<QAHealth> array = (ArrayList<QAHealth>) getIntent()
					.getSerializableExtra("key_content");
			adapter.setItems(array);
		}

		// EventBus throws if the same subscriber registers twice, so the check keeps a repeated
		// initUI from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 添加尾部按钮
	 */
	private void addFooterButtons() {
		if (listView != null) {
			View footer = View.inflate(getBaseContext(), R.layout.footer_buttons_quicklycheck, null);
			footer.findViewById(R.id.btn_yun_guide).setOnClickListener(this);
			footer.findViewById(R.id.btn_yun_guide_beiyun).setOnClickListener(this);
			footer.findViewById(R.id.btn_yuer_guide).setOnClickListener(this);
			listView.addFooterView(footer);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_actionbar_back:
			// Calls shutdown(true) on the application before finishing, instead of only closing
			// this page.
			ApplicationCloud.getInstance().shutdown(true);
			finish();
			break;
		// 点击进入妊娠页
		case R.id.btn_yun_guide:
			// Validation and submission run only when ActionConfirmDialog invokes onFinished for
			// the "do_click_pregnancy" key.
			ActionConfirmDialog.show("do_click_pregnancy",
					new OnFinishedListener() {

						@Override
						public void onFinished() {
							// 逐项检查是否都已填写
							for (int i = 0; i < (adapter.getItems() == null ? 0 : adapter
									.getItems().size()); i++) {
								QAHealth health = adapter.getItems().get(i);
								Log.i("question",
										health.getProfileidKey() + ":"
												+ health.getProfileidValue());
								// Stops at the first item with an empty value: its title is shown
								// as an error message and the button stays clickable.
								if (TextUtils.isEmpty(health.getProfileidValue())) {
									ErrorDialogManager.showMessage(ActivityStageGuide.this,
											health.getTitle(), true);
									return;
								}
							}

							// Disabled so a second tap cannot start another submission while this
							// one is pending.
							findViewById(R.id.btn_yun_guide).setClickable(false);
							HomeNavigator.openQuestionnaire(
									ActivityStageGuide.this,
									"_pn2", adapter.getItems(), false, new TaskCallback() {

										@Override
										public void onTaskEvent(int taskType, Object obj) {
											// The account may have gone away by the time the
											// callback runs, so the stored value (1 for this
											// button) is written only when an account is present.
											if (AccountProxy.getInstance().getCurrentAccount() != null) {
												AccountPreferences
														.findConfig()
														.setMainGuideDialogDisplay(
																AccountProxy.getInstance().getCurrentAccount().getId(),
																1);
											}
											// 页面未关闭时恢复按钮可点击
											if (!isFinishing()) {
												findViewById(R.id.btn_yun_guide).setClickable(true);
											}
										}
									});
						}

					});
			break;
		// 点击进入备孕页
		case R.id.btn_yun_guide_beiyun:
			// Same flow as the pregnancy button, but under the "iv_beiyun" key with type "_ppn",
			// and it stores 3.
			ActionConfirmDialog.show("iv_beiyun", new OnFinishedListener() {

				@Override
				public void onFinished() {

					// 逐项检查是否都已填写
					for (int i = 0; i < (adapter.getItems() == null ? 0 : adapter.getItems()
							.size()); i++) {
						QAHealth health = adapter.getItems().get(i);
						Log.i("question",
								health.getProfileidKey() + ":" + health.getProfileidValue());
						if (TextUtils.isEmpty(health.getProfileidValue())) {
							ErrorDialogManager.showMessage(ActivityStageGuide.this,
									health.getTitle(), true);
							return;
						}
					}

					findViewById(R.id.btn_yun_guide_beiyun).setClickable(false);
					HomeNavigator.openQuestionnaire(ActivityStageGuide.this, "_ppn",
							adapter.getItems(), false, new TaskCallback() {

								@Override
								public void onTaskEvent(int taskType, Object obj) {
									if (AccountProxy.getInstance().getCurrentAccount() != null) {
										AccountPreferences
												.findConfig()
												.setMainGuideDialogDisplay(
														AccountProxy.getInstance().getCurrentAccount().getId(),
														3);
									}
									if (!isFinishing()) {
										findViewById(R.id.btn_yun_guide_beiyun).setClickable(true);
									}
								}
							});
				}
			});

			break;
		// 点击进入育儿页
		case R.id.btn_yuer_guide:
			// Same flow again under the "do_click_yuer" key with type "_pt", and it stores 2.
			ActionConfirmDialog.show("do_click_yuer",
					new OnFinishedListener() {

						@Override
						public void onFinished() {
							// 逐项检查是否都已填写
							for (int i = 0; i < (adapter.getItems() == null ? 0 : adapter
									.getItems().size()); i++) {
								QAHealth health = adapter.getItems().get(i);
								Log.i("question",
										health.getProfileidKey() + ":"
												+ health.getProfileidValue());
								if (TextUtils.isEmpty(health.getProfileidValue())) {
									ErrorDialogManager.showMessage(ActivityStageGuide.this,
											health.getTitle(), true);
									return;
								}
							}
							findViewById(R.id.btn_yuer_guide).setClickable(false);
							HomeNavigator.openQuestionnaire(ActivityStageGuide.this, "_pt",
									adapter.getItems(), false, new TaskCallback() {

										@Override
										public void onTaskEvent(int taskType, Object obj) {
											if (AccountProxy.getInstance().getCurrentAccount() != null) {
												AccountPreferences
														.findConfig()
														.setMainGuideDialogDisplay(
																AccountProxy.getInstance().getCurrentAccount().getId(),
																2);
											}
											if (!isFinishing()) {
												findViewById(R.id.btn_yuer_guide).setClickable(true);
											}
										}
									});
						}

					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initUI so the finished activity receives no more events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 消息接收
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(HomeStubFragmentB eventObj) {
		Logger.trace("HomeProxy", "问卷提交成功，关闭宝宝问卷页");
		finish();
	}
}
