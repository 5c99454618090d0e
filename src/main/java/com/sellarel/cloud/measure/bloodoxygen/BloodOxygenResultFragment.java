/*
 * Shows one stored blood-oxygen record, looked up by the measureUID argument. onAttach fetches the
 * record through a BloodOxygenShareController and decides whose record it is, and
 * onActivityCreated fills the views from it. onStart queries the record again and leaves if it is
 * gone; that query also refreshes the bloodOxygen field that sharing and ContactCheckCallback's
 * upload use. The question button starts a contact check whose callbacks may upload the record and
 * open a web page, and onDestroy unregisters the controller.
 */
package com.sellarel.cloud.measure.bloodoxygen;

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
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityQAHealth;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.ArticleGroup;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenShareController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class BloodOxygenResultFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView statusIcon;
	private TextView readmeText;
	private TextView timeText;
	private TextView rateText;

	private Button qaButton;
	private TextView oxygenText;

	private ActivityMeasureData activity;

	private BloodOxygenShareController bloodOxygenController;

	/**
	 * 当前正在查看的血氧数据的结果
	 */
	BloodOxygen bloodOxygen;

	/**
	 * Either taken from TemporaryData under key_cp or built from the account; it stays null if
	 * onAttach returns early.
	 */
	private ContactPerson contactPerson;

	View rootView;

	private String measureUid;

	/**
	 * 账户信息
	 */
	private Account account;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		this.activity = (ActivityMeasureData) activity;

		account = AccountProxy.getInstance().getCurrentAccount();
		// getArguments must be non-null; a missing measureUID key gives a null uid for the query.
		measureUid = getArguments().getString("measureUID");
		bloodOxygenController = new BloodOxygenShareController();
		CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.OXY);
		bloodOxygen = bloodOxygenController.queryByUid(measureUid);

		// When nothing matches, the activity is sent back and the contact logic below is skipped,
		// so contactPerson stays null.
		if (bloodOxygen == null) {
			Logger.info("jordan_debug", "未查找到血氧数据");
			Logger.error(getClass().getSimpleName(), "--->数据未找到");
			this.activity.goBack();
			return;
		}

		TemporaryData.save(TemporaryData.SINGLE_BO, bloodOxygen);
		// A stored key_cp marks the view as someone else's when that contact or its id is missing
		// or differs from the account id; a match leaves the activity's flag unchanged.
		if (TemporaryData.containsKey("key_cp")) {

			contactPerson = (ContactPerson) TemporaryData
					.get("key_cp");
			if (contactPerson == null || contactPerson.getContactPersonID() == null
					|| !contactPerson.getContactPersonID().equals(
							account.getId())) {

				this.activity.setViewingOthers(true);
			}
		} else {
			// Without key_cp, a contact is built from the current account; with no account, the
			// attach fails by throwing.
			this.activity.setViewingOthers(false);
			if (account != null) {
				contactPerson = new ContactPerson();
				contactPerson.setContactPersonID(account.getId());
				contactPerson.setBelongAccount(account);
				contactPerson.setNickname(account.getNickname());
				contactPerson.setHeadPortraits(account.getHeadPortRait());
				contactPerson.setRuleState(account.getRuleState());
			} else {
				throw new IllegalArgumentException("使用联系人作为贯穿整个测量中的一部分");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.fm_measure_bloodoxygen_result_fragment, container,
				false);
		if (bloodOxygen != null) {
			// A record without an id is reported as ArticleGroup.EMPTY_ID rather than null.
			activity.setRecord("oxy",
					bloodOxygen.getRecordID() == null ? ArticleGroup.EMPTY_ID
							: bloodOxygen.getRecordID());
		}

		timeText = (TextView) rootView
				.findViewById(R.id.measure_result_info_tv_measureDate);
		statusIcon = (ImageView) rootView
				.findViewById(R.id.measure_oxygen_status_icon);
		oxygenText = (TextView) rootView
				.findViewById(R.id.measure_result_info_tv_oxygenvalue);
		rateText = (TextView) rootView
				.findViewById(R.id.measure_result_info_tv_pulserate);
		readmeText = (TextView) rootView
				.findViewById(R.id.measure_tv_parseResult);

		qaButton = (Button) rootView.findViewById(R.id.measure_qa);

		return rootView;
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_measure_bitmap_title, null);
		ImageButton leftIcon = (ImageButton) v
				.findViewById(R.id.ib_actionBar_left_img);
		leftIcon.setImageResource(R.drawable.btn_actionbar_back_selector);
		leftIcon.setOnClickListener(this);

		// 按需显示分享按钮
		if (!activity.isViewingOthers()) {
			// The share icon gets its image and click handler only when not viewing others, so
			// exportRecord can't be reached in that case.
			ImageButton rightIcon = (ImageButton) v
					.findViewById(R.id.ib_actionBar_right_img);
			rightIcon.setImageResource(R.drawable.btn_actionbar_share_selector);
			rightIcon.setOnClickListener(this);
		}

		TextView centreTitle = (TextView) v
				.findViewById(R.id.tv_actionBar_title);
		centreTitle.setText(getString(R.string.title_last_record_fragment));
		actionBar.setCustomView(v, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		qaButton.setOnClickListener(this);
		// Runs after onCreateView has bound the views that fillRecordViews writes to.
		fillRecordViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.trace(getClass().getSimpleName(), "--->onSaveInstanceState");
		// Only the history flag is saved; the record itself is queried again from measureUID.
		outState.putBoolean("key_field_is_click_from_history",
				activity.isClickFromHistory());
	}

	@Override
	public void onStart() {
		super.onStart();
		// 进行一次数据可用性检查
		if (!checkRecordAvailable()) {
			// This runs on every start, so a record deleted while the screen was away sends the
			// user back.
			activity.goBack();
			return;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void fillRecordViews() {
		if (bloodOxygen == null) {
			return;
		}
		// Any exception while filling is caught and printed, leaving the views that were already
		// set.
		try {
			if (bloodOxygen.getMeasureTime() != null) {
				// The time label is written only when a measure time is present; otherwise it is
				// left untouched.
				timeText.setText(DateUtils.formatDate(bloodOxygen
						.getMeasureTime().longValue()));
			}

			oxygenText.setText(String.valueOf(bloodOxygen.getOxygen()));
			rateText.setText(String.valueOf(bloodOxygen.getRate()));
			String readme = bloodOxygen.getReadme();
			// An empty or null readme hides its label instead of showing blank text.
			if (TextUtils.isEmpty(readme)) {
				readmeText.setVisibility(View.GONE);
			} else {
				readmeText.setText(readme);
			}

			// The status icon URL is chosen from the record's abnormal value and loaded
			// asynchronously by Glide.
			Glide.with(getActivity()).load(MeasureModuleHelper
					.getRecordUrl(getActivity(), MeasureType.OXY,
							bloodOxygen.getAbnormal()))
					.into(statusIcon);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_actionBar_left_img:
			activity.goBack();
			break;
		case R.id.ib_actionBar_right_img:
			exportRecord();
			break;
		case R.id.measure_qa: {
			// Stores a title under webview_title, which WebUrlCallback replaces with its own
			// before launching the web view.
			TemporaryData.save("webview_title", getResources()
					.getString(R.string.medical_question));
			// The contact id is null when onAttach returned early; ContactCheckCallback decides
			// what follows.
			ActivityQAHealth.loadAnswers(getActivity(), "oxy",
					contactPerson == null ? null : contactPerson.getContactPersonID(), null,
					new ContactCheckCallback(this));
		}
			break;
		}
	}

	private void exportRecord() {

		// Failures and other events from sharing are reported through ErrorDialogCallback.
		bloodOxygenController.shareMeasure(getActivity(), bloodOxygen, new ErrorDialogCallback(this));

	}

	public void onDestroyView() {
		super.onDestroyView();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters and clears the controller, so checkRecordAvailable returns false afterwards.
		if (bloodOxygenController != null) {
			ControllerCenter.getInstance().unregister(bloodOxygenController);
			bloodOxygenController = null;
		}
	}

	/**
	 * check是否可用，去控制器里面拿对象，并且同时赋值
	 */
	private boolean checkRecordAvailable() {

		Logger.trace("accelerate", "检查数据可用性");
		if (bloodOxygenController == null) {
			Logger.trace("accelerate", "控制器未初始化");
			return false;
		}

		// Reassigns the field, so later uploads and shares use the freshly queried record.
		bloodOxygen = bloodOxygenController.queryByUid(measureUid);
		if (bloodOxygen == null) {
			Logger.trace("accelerate", "数据已被删除");
			return false;
		}

		return true;
	}

}
