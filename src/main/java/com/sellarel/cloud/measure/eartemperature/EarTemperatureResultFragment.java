/*
 * Displays one stored ear temperature record, found by the "measureUID" argument, with its time,
 * value, note and status icon, and offers sharing and a health questionnaire. onAttach loads the
 * record and publishes it to TemporaryData under SINGLE_ET. It also decides whether another
 * person's data is being viewed, using the "key_cp" entry left by the measuring fragment, or else
 * builds a contact from the logged-in account. Views are bound in onCreateView and filled in
 * onActivityCreated. onStart queries the record again and leaves the screen if it is gone.
 * onDestroy unregisters the controller.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityQAHealth;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.ArticleGroup;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureShareController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.HashMap;

/**
 * 耳温测量结果
 */
public class EarTemperatureResultFragment extends BaseFragment implements
		View.OnClickListener {

	private String measureUid;
	private EarTemperatureShareController dataLoader;
	private ActivityMeasureData measureActivity;
	/**
	 * Replaced by every call to isRecordAvailable, so it may become null after onStart.
	 */
	EarTemperature record;

	private ImageView abnormalImage;
	private TextView temperatureText;
	private TextView measureTimeText;
	private TextView readmeText;
	private Button qaButton;

	private Account account;
	private ContactPerson contactPerson;
	View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (ActivityMeasureData) activity;
		account = AccountProxy.getInstance().getCurrentAccount();
		Bundle b = getArguments();
		// Without arguments the UID is null and is still passed to the query.
		measureUid = b == null ? null : b.getString("measureUID");
		dataLoader = new EarTemperatureShareController();

		// The record may be null; renderRecord and onCreateView check for this before using it.
		record = dataLoader.queryByMeasureUID(measureUid);
		/**
		 * 通过临时保存的Record来传递数据
		 */
		TemporaryData.save(TemporaryData.SINGLE_ET, record);

		// With a stored contact, viewing-others is set true only when the contact or its id is
		// missing or differs from the account id. On a match the activity's flag is left
		// unchanged.
		if (TemporaryData.containsKey("key_cp")) {
			contactPerson = (ContactPerson) TemporaryData
					.get("key_cp");
			if (contactPerson == null || contactPerson.getContactPersonID() == null
					|| !contactPerson.getContactPersonID().equals(account.getId())) {
				measureActivity.setViewingOthers(true);
			}
		} else {
			measureActivity.setViewingOthers(false);
			// With no stored contact the screen shows the user's own data, so a logged-in account
			// is required; without one this throws with the "not logged in" message.
			if (account == null)
				throw new IllegalArgumentException(getString(R.string.error_not_login));
			contactPerson = new ContactPerson();
			contactPerson.setContactPersonID(account.getId());
			contactPerson.setBelongAccount(account);
			contactPerson.setNickname(account.getNickname());
			contactPerson.setRuleState(account.getRuleState());
			contactPerson.setHeadPortraits(account.getHeadPortRait());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_ear_temperature_result, container,
						false);

		if (record != null) {
			// A record without a record id is reported with ArticleGroup.EMPTY_ID instead of null.
			measureActivity.setRecord("et", record.getRecordID() == null ? ArticleGroup.EMPTY_ID
					: record.getRecordID());
		}

		measureTimeText = (TextView) rootView
				.findViewById(R.id.measure_time_text);
		abnormalImage = (ImageView) rootView.findViewById(R.id.abnormal_image);
		temperatureText = (TextView) rootView
				.findViewById(R.id.temperature_value_text);
		readmeText = (TextView) rootView.findViewById(R.id.readme_text);
		qaButton = (Button) rootView.findViewById(R.id.complete_btn);
		qaButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Rendering waits until the view fields bound in onCreateView exist.
		renderRecord();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.trace(getClass().getSimpleName(), "--->onSaveInstanceState");
		outState.putBoolean("key_field_is_click_from_history",
				measureActivity.isClickFromHistory());
	}

	private void renderRecord() {
		if (record != null) {
			if (record.getMeasureTime() != null) {
				measureTimeText.setText(DateUtils.formatTime(record.getMeasureTime()));
			}
			temperatureText.setText(record.getTemperatureDisplay());
			String des = record.getReadme();
			// A null or empty note hides the note view instead of showing blank text.
			if (TextUtils.isEmpty(des)) {
				readmeText.setVisibility(View.GONE);
			} else {
				readmeText.setText(des);
			}
			// The status icon comes from the ET measure module for the record's abnormal value and
			// is loaded through Glide.
			int drawId = MeasureModuleHelper.getModule(MeasureType.ET).getRecordStateResourceId(
					record.getAbnormal());
			Glide.with(getActivity()).load(drawId).into(abnormalImage);
		}
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams localLayoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionbarView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_actionbar_common, null);

		// 设置左侧按钮
		ImageButton backButton = (ImageButton) actionbarView
				.findViewById(R.id.ib_left);
		backButton.setImageResource(R.drawable.button_blue_back_selector);
		backButton.setOnClickListener(this);

		// When viewing others, the share button gets no image or listener from here, so sharing is
		// offered only for the user's own data.
		if (!measureActivity.isViewingOthers()) {
			// 设置右侧按钮
			ImageButton imageButton = (ImageButton) actionbarView
					.findViewById(R.id.ib_right);
			imageButton.setImageResource(R.drawable.actionbar_share_selector);
			imageButton.setOnClickListener(this);
		}

		// 设置标题内容
		String title = getString(R.string.measure_single);
		TextView titleText = (TextView) actionbarView
				.findViewById(R.id.actionbar_subtitle);
		titleText.setText(title);
		actionBar.setCustomView(actionbarView, localLayoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Because the record is queried again on every start, a record deleted while this screen
		// was in the background makes the activity go back.
		if (!isRecordAvailable()) {
			measureActivity.goBack();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this the controller is null, so isRecordAvailable would return false.
		if (dataLoader != null) {
			// unregister controller.
			ControllerCenter.getInstance().unregister(dataLoader);
			dataLoader = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_right:
			uploadRecord();
			break;
		case R.id.ib_left:
			measureActivity.goBack();
			break;

		// Resets the start flag to 0 and replaces this screen with a new measuring fragment.
		case R.id.actionbar_quit_confirm_o_button: {
			/**
			 * 跳回测量页面
			 */
			measureActivity.setStartFlag(0);

			EarTemperatureMeasureFragment measureFragment = new EarTemperatureMeasureFragment();

			measureActivity.showFragment(measureFragment);
			return;
		}
		case R.id.complete_btn:
			TemporaryData.save("webview_title",
					"健康问卷");
			// Loads questionnaire answers for "et" and this contact. Task 0 with a null param
			// uploads the record, and if that returns task 0 with a non-null param, the param is
			// opened as a web page titled with the result string. Other task ids show error
			// dialogs with codes 13 or 16.
			ActivityQAHealth.loadAnswers(
					getActivity(),
					"et",
					contactPerson.getContactPersonID(),
					null,
					new TaskCallback() {

						@Override
						public void onTaskEvent(int taskId, Object param) {
							if (getActivity() == null
									|| getActivity().isFinishing()) {
								return;
							}

							switch (taskId) {
							case 0:
								if (param == null) {
									MeasureManager.getInstance().uploadRecord(
											record,
											true,
											new TaskCallback() {
												@Override
												public void onTaskEvent(
														int taskId,
														Object param) {
													if (getActivity() == null
															|| getActivity()
															.isFinishing()) {
														return;
													}

													switch (taskId) {
													case 0: {
														if (param != null) {
															TemporaryData
																	.save("webview_url",
																			param);
															TemporaryData
																	.save("webview_title",
																			getString(R.string.title_activity_qa_result));
															ActivityWebViewContainer
																	.launch(getActivity());
														}
														break;
													}
													default:
														ErrorDialogManager.showError(
																getActivity(),
																13,
																taskId);
														break;
													}
												}

											});
								}
								break;
							default:
								ErrorDialogManager
										.showError(
												getActivity(),
												16,
												taskId);
								break;
							}

						}
					});
			break;
		}
	}

	/**
	 * 分享测量数据
	 */
	private void uploadRecord() {
		// The controller receives the record keyed by the EarTemperature class name. Every
		// callback event, including success ids, goes to the error code dialog, which decides what
		// to show.
		HashMap<String, EarTemperature> mHashMap = new HashMap<String, EarTemperature>();
		mHashMap.put(EarTemperature.class.getName(), record);
		dataLoader.shareMeasure(getActivity(), mHashMap, new TaskCallback() {
			@Override
			public void onTaskEvent(int taskId, Object param) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				ErrorDialogManager.showErrorCodeDialog(getActivity(),
						13, taskId, true);
			}
		});
	}

	/**
	 * Returns true only when the controller exists and a record with this UID is still found. As a
	 * side effect it refreshes the record field.
	 */
	private boolean isRecordAvailable() {
		String tag = "accelerate";
		Logger.trace(tag, "检查数据可用性");
		boolean ret = false;
		if (dataLoader == null) {
			Logger.trace(tag, "控制器未初始化");
			ret = false;
		} else {
			record = dataLoader.queryByMeasureUID(measureUid);
			if (record == null) {
				Logger.trace(tag, "数据已被删除");
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}
}
