/*
 * Fetches a health questionnaire, shows it as a list for the user to answer, and submits the
 * answers; both steps go through EditQAHealthTask. The static loadAnswers runs the task with no
 * answers. On a successful, non-empty reply it stores the question list, qaType, otherId, full and
 * callback in TemporaryData under the "key_qa_*" keys and launches this activity. preLoadData
 * reads those keys back into fields and wraps the list in an AdapterQABase; preInitUI binds the
 * ListView, and initUI attaches the adapter or closes the screen. The right action-bar button
 * sends the adapter's items back with the same qaType, otherId and full. On success, checkAccount
 * copies profile values from TemporaryData into the current account and the callback is told.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.EditQAHealthTask;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.adapter.AdapterQABase;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ActivityQAHealth extends BasePermissionActivity implements OnClickListener {

	private ListView listView;
	private AdapterQABase adapter;
	private TaskCallback callback;
	/**
	 * Question list handed over by loadAnswers through TemporaryData. It is given to the adapter,
	 * and a later submission sends adapter.getItems().
	 */
	private List<QAHealth> answers;
	private String title = ApplicationCloud.getResourceString(R.string.e_health_assessment);
	/**
	 * qaType, otherId, full and callback are only carried through: preLoadData reads them and
	 * submitAnswers receives them unchanged. Each stays null when its key is absent.
	 */
	private String qaType;
	private Integer otherId;
	private Boolean full;

	public static void launch(Context context) {
		Intent intent = new Intent(context, ActivityQAHealth.class);
		context.startActivity(intent);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View mActionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_main_action2, null);
		((TextView) mActionbar.findViewById(R.id.tv_title)).setText(title);

		ImageButton backButton = (ImageButton) mActionbar.findViewById(R.id.ibtn_left);
		backButton.setImageResource(R.drawable.icon_back);
		backButton.setOnClickListener(this);

		ImageButton okButton = (ImageButton) mActionbar.findViewById(R.id.ibtn_right);
		okButton.setImageResource(R.drawable.ok_btn_style);
		okButton.setOnClickListener(this);

		actionBar.setCustomView(mActionbar, layoutParams);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		if (TemporaryData.containsKey("webview_title")) {
			title = (String) TemporaryData.get("webview_title");
		}

		// The adapter is created only for a non-null list; initUI treats a missing adapter as an
		// error and finishes.
		if (TemporaryData.containsKey("key_qa_list")) {
			answers = (List<QAHealth>) TemporaryData.get("key_qa_list");
			if (answers != null) {
				adapter = new AdapterQABase(this);
				adapter.setItems(answers);
			}
		}

		if (TemporaryData.containsKey("key_qa_type")) {
			qaType = (String) TemporaryData.get("key_qa_type");
		}

		if (TemporaryData.containsKey("key_qa_other_id")) {
			otherId = (Integer) TemporaryData.get("key_qa_other_id");
		}

		if (TemporaryData.containsKey("key_qa_full")) {
			full = (Boolean) TemporaryData.get("key_qa_full");
		}

		if (TemporaryData.containsKey("key_qa_callback")) {
			callback = (TaskCallback) TemporaryData.get("key_qa_callback");
		}
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		setContentView(R.layout.layout_qa_health);
		// listView is bound here because initUI attaches the adapter to it.
		listView = (ListView) findViewById(R.id.qa_list);

	}

	@Override
	protected void initUI() {
		super.initUI();
		if (adapter != null) {
			listView.setAdapter(adapter);
		} else {
			ToastUtils.show(getApplicationContext(), getString(R.string.qahealth_adapter_null_error));
			finish();
		}
	}

	public static void loadAnswers(final Context context, final String qaType, final Integer otherId,
			final Boolean full, final TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// The task is built with null answers, and its reply is parsed as the question list to
		// show.
		EditQAHealthTask mTask = new EditQAHealthTask(accessToken, qaType, null, otherId, full);
		mTask.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(
				R.string.promt_msg_waiting_please)));
		mTask.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int state, StatusInfo statusInfo) {
				super.onPostExecute(state, statusInfo);
				switch (statusInfo.getCode()) {
				case 0:
					// 获取TaskResult中的Json进行处理

					JsonResponse response = (JsonResponse) statusInfo;
					List<QAHealth> records = QAHealth.createQAHealthList(response);
					// An empty or missing list does not open the screen; instead the callback, if
					// any, receives code 0 and no data.
					if (records == null || records.size() <= 0) {
						if (callback != null) {
							callback.onTaskEvent(statusInfo.getCode(), null);
						}
						return;
					}
					// These five keys are exactly the ones preLoadData reads, so they are saved
					// before launch for the new activity to see them.
					TemporaryData.save("key_qa_list", records);
					TemporaryData.save("key_qa_type", qaType);
					TemporaryData.save("key_qa_other_id", otherId);
					TemporaryData.save("key_qa_full", full);
					TemporaryData.save("key_qa_callback", callback);
					ActivityQAHealth.launch(context);
					break;
				// Code 10001 gets a toast; any other non-zero code goes to ErrorDialogManager.
				case 10001:
					ToastUtils.show(context, context.getResources().getString(R.string.qahealth_adapter_null_error));
					break;
				default:
					ErrorDialogManager.showError(context, 13, statusInfo.getCode());
					break;

				}
			}

		});
		mTask.execute();
	}

	private void logAnswers(List<QAHealth> aanwsers) {
		// Writes one trace line per answer in key:value form, or a single note when the list is
		// null.
		if (aanwsers == null) {
			Logger.trace(ActivityQAHealth.class.getSimpleName(), "empty answers.");
			return;
		}
		for (QAHealth q : aanwsers) {
			Logger.trace(ActivityQAHealth.class.getSimpleName(), q.getProfileidKey() + ":" + q.getProfileidValue());
		}
	}

	public void submitAnswers(final Context context, final List<QAHealth> answers, final String qaType,
			final Integer otherId, final Boolean full, final TaskCallback callback) {
		logAnswers(answers);
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		EditQAHealthTask mTask = new EditQAHealthTask(accessToken, qaType, answers, otherId, full);
		mTask.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(
				R.string.promt_msg_waiting_please)));
		mTask.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int state, StatusInfo statusInfo) {
				super.onPostExecute(state, statusInfo);
				switch (statusInfo.getCode()) {
				case 0:
					// Profile values are copied into the account first, so the callback below runs
					// after the account is updated.
					checkAccount();

					JsonResponse response = (JsonResponse) statusInfo;
					JSONObject result = response.getJson();
					if (result.has("count") && !result.isNull("count")) {
						// A JSONException from getInt is caught and printed, so a malformed count
						// still lets the callback run.
						try {
							int count = result.getInt("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (callback != null) {
						callback.onTaskEvent(statusInfo.getCode(), null);
					}

					break;
				case 10001:
					ToastUtils.show(getApplicationContext(), context.getResources().getString(
							R.string.qahealth_answer_empty));
					break;
				default:
					ErrorDialogManager.showError(context, 13, statusInfo.getCode());
					break;
				}
			}
		});
		mTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left:
			finish();
			break;
		case R.id.ibtn_right:
			// Sends the adapter's current items together with the values received from
			// loadAnswers.
			submitAnswers(this, adapter.getItems(), qaType, otherId, full, callback);
			break;

		}
	}

	/**
	 * 将临时数据中的档案信息写入当前账号
	 */
	final void checkAccount() {
		// Reads five profile strings from TemporaryData; each is applied to the current account
		// only when it is non-empty.
		String mHeight = (String) TemporaryData.get("tall");
		String mWeight = (String) TemporaryData.get("weight");
		String mBirthday = (String) TemporaryData.get("birthday");
		String mPrebornaday = (String) TemporaryData.get("prebornaday");
		String mGender = (String) TemporaryData.get("gender");

		// All parsing shares one catch, so a failure stops the remaining fields. With tall "170"
		// and weight "abc", tall becomes 170.0, Float.valueOf throws on the weight, and birthday,
		// prebornaday and gender are left unchanged.
		try {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			if (!TextUtils.isEmpty(mHeight)) {
				account.setTall(Float.valueOf(mHeight));
			}
			if (!TextUtils.isEmpty(mWeight)) {
				account.setWeight(Float.valueOf(mWeight));
			}
			if (!TextUtils.isEmpty(mBirthday)) {
				// Birthday must be in yyyy-MM-dd form; any other text makes parse throw into the
				// catch below.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				account.setBirthday(formatter.parse(mBirthday));
			}
			if (!TextUtils.isEmpty(mPrebornaday)) {
				account.setPrebornday(mPrebornaday);
			}

			if (!TextUtils.isEmpty(mGender)) {
				// Any non-empty gender other than the fixed literal sets male to false.
				account.setMale(TextUtils.equals("\u7537", mGender));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
