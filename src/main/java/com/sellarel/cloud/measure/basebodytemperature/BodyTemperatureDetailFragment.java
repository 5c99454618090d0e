/*
 * Shows one stored base body temperature record, picked by the "measureUID" argument, next to the
 * record before it and the change between the two. onAttach loads both records through a
 * BBTController and decides whose data is shown. If a contact was left in TemporaryData under
 * "key_cp", that contact is used; otherwise one is built from the current account. onCreateView
 * binds the views and onActivityCreated fills them from the loaded records. Each onStart queries
 * the record again and leaves the page when it is gone. Clicks lead to going back, sharing, the
 * health questionnaire and report upload, or the history list, and onDestroy unregisters the
 * controller.
 */
package com.sellarel.cloud.measure.basebodytemperature;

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
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.HashMap;
import java.util.Locale;

/**
 * 基础体温数据详情
 */
public class BodyTemperatureDetailFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Host activity, cast in onAttach, so attaching to any other activity type throws
	 * ClassCastException.
	 */
	private ActivityMeasureData activity;

	/**
	 * Created in onAttach, then unregistered and set to null in onDestroy; checkDataAvailable
	 * reports no data while it is null.
	 */
	private BBTController controller;
	private Account account;
	View rootView;
	private TextView timeText;
	private TextView readmeText;
	private ImageView abnormalImage;
	private TextView temperatureText;
	private TextView lastTemperatureText;
	private ImageView arrowImage;
	private TextView differenceText;
	private Button qaButton;
	/**
	 * Loaded in onAttach and replaced by a fresh query on every onStart; it may be null, and every
	 * view-filling step checks for that.
	 */
	BaseBodyTemperature temperatureRecord;
	/**
	 * 此 UID 用于构建详情页面时使用
	 */
	private String measureUID;
	/**
	 * 上一次测量数据
	 */
	private BaseBodyTemperature lastTemperature = null;
	/**
	 * The person whose data is shown; its contact ID is sent with the questionnaire request.
	 */
	private ContactPerson contactPerson;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ActivityMeasureData) activity;
		account = AccountProxy.getInstance().getCurrentAccount();
		// 测量UID
		this.measureUID = getArguments() == null ? null : getArguments().getString("measureUID");

		// The record is loaded here, before onCreateView. It is null when measureUID names no
		// stored record; onStart then closes the page.
		controller = new BBTController();
		temperatureRecord = controller.queryByMeasureUID(measureUID);
		// The previous record is only looked up for an existing record; it stays null when there
		// is none, and the page then shows the no-data text.
		lastTemperature = temperatureRecord == null ? null : controller.findPrevious(temperatureRecord);
		// The loaded record is stored under SINGLE_BBT even when it is null.
		TemporaryData.save(TemporaryData.SINGLE_BBT, temperatureRecord);

		if (TemporaryData.containsKey("key_cp")) {
			contactPerson = (ContactPerson) TemporaryData.get("key_cp");

			// Viewing-others is set when the stored contact is missing, has no ID, or has an ID
			// other than the current account's. When the IDs match, the flag is left as the host
			// already had it.
			if (contactPerson == null || contactPerson.getContactPersonID() == null
					|| !contactPerson.getContactPersonID().equals(account.getId())) {
				this.activity.setViewingOthers(true);
			}
		} else {
			this.activity.setViewingOthers(false);
			// Without a stored contact the page shows the user's own data, so a missing account
			// makes attaching fail.
			if (account == null) {
				throw new IllegalArgumentException(getString(R.string.doctor_account_lost));
			} else {
				// A contact is built from the account so the rest of the page can treat own data
				// and another person's data the same way.
				contactPerson = new ContactPerson();
				contactPerson.setContactPersonID(account.getId());
				contactPerson.setBelongAccount(account);
				contactPerson.setNickname(account.getNickname());
				contactPerson.setRuleState(account.getRuleState());
				contactPerson.setHeadPortraits(account.getHeadPortRait());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ac_activity_basetemperature_single_detail, container, false);

		// 确定条目，记录ID为空时使用空ID
		if (temperatureRecord != null) {
			// Registers the record with the host under the "bbt" group, using EMPTY_ID when the
			// record has no record ID.
			activity.setRecord("bbt", temperatureRecord.getRecordID() == null ? ArticleGroup.EMPTY_ID
					: temperatureRecord.getRecordID());
		}

		timeText = (TextView) rootView.findViewById(R.id.ds_info_time);
		abnormalImage = (ImageView) rootView.findViewById(R.id.ds_baseTemperature_info_imageView1);
		temperatureText = (TextView) rootView.findViewById(R.id.ds_baseTemperature_info_temp);
		readmeText = (TextView) rootView.findViewById(R.id.ds_info_readme);
		lastTemperatureText = (TextView) rootView.findViewById(R.id.ds_layout_baseTemperature_temp_before);
		arrowImage = (ImageView) rootView.findViewById(R.id.ds_layout_baseTemperature_UpOrDown_image);
		differenceText = (TextView) rootView.findViewById(R.id.ds_layout_baseTemperature_temp_change);
		qaButton = (Button) rootView.findViewById(R.id.ds_info_QA_intergration);
		qaButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshViews();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.trace(getClass().getSimpleName(), "--->onSaveInstanceState");
		// Keeps the host's from-history flag in the saved state.
		outState.putBoolean("key_field_is_click_from_history", activity.isClickFromHistory());
	}

	private void refreshViews() {
		// With no record, every view keeps its layout default.
		if (temperatureRecord != null) {

			if (temperatureRecord.getMeasureTime() != null) {
				timeText.setText(DateUtils.formatTime(temperatureRecord.getMeasureTime().longValue()));
			}

			temperatureText.setText(temperatureRecord.getTemperatureDisplay());
			// The previous reading goes into the bt_medical format; with no previous record, the
			// bt_nodata text is used in its place.
			lastTemperatureText.setText(String.format(Locale.getDefault(), getString(R.string.bt_medical), lastTemperature == null ? getString(R.string.bt_nodata) : lastTemperature.getTemperatureDisplay()));
			showTemperatureDiff(temperatureRecord, lastTemperature);

			String readme = temperatureRecord.getReadme();
			// An empty or null note hides the note view rather than showing blank text.
			if (TextUtils.isEmpty(readme)) {
				readmeText.setVisibility(View.GONE);
			} else {
				readmeText.setText(readme);
			}

			// 正常异常标识显示
			Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(),
							MeasureType.BBT, temperatureRecord.getAbnormal())).into(abnormalImage);
		}

	}

	/**
	 * Computes first minus second. Example: 36.8 after 36.5 gives a positive difference, so the up
	 * arrow and factory_normal colour are used. 36.4 after 36.7 gives a negative one, shown as its
	 * absolute value with the down arrow and pink. Both cases round to two places and use the
	 * assessup format. An equal reading, or a missing record, changes nothing, so the arrow and
	 * text keep their layout visibility.
	 */
	private void showTemperatureDiff(BaseBodyTemperature first, BaseBodyTemperature second) {

		if (second != null && first != null) {
			Float diff = first.getTemperature() - second.getTemperature();

			if (diff.compareTo(0f) > 0) {
				arrowImage.setImageResource(R.drawable.checkup_up29_29);
				differenceText.setText(String.format(Locale.getDefault(), getString(R.string.assessup),
						UnitConverter.round(diff, 2).toString()));

				arrowImage.setVisibility(View.VISIBLE);
				differenceText.setVisibility(View.VISIBLE);
				differenceText.setTextColor(getResources().getColor(R.color.factory_normal));
			} else if (diff.compareTo(0f) < 0) {
				arrowImage.setImageResource(R.drawable.checkup_down29_29);
				differenceText.setText(String.format(Locale.getDefault(), getString(R.string.assessup),
						UnitConverter.round(Math.abs(diff), 2).toString()));

				arrowImage.setVisibility(View.VISIBLE);
				differenceText.setVisibility(View.VISIBLE);
				differenceText.setTextColor(getResources().getColor(R.color.color_pink));
			}
		}
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_1_normal, null);

		ImageButton first = (ImageButton) actionbarView.findViewById(R.id.imageButton_Left);
		{
			/*
			 * 返回键
			 */
			first.setImageResource(R.drawable.ic_back_dark);
			first.setOnClickListener(this);
		}

		// The share button is only set up when viewing one's own data; otherwise the right button
		// is left untouched.
		if (!activity.isViewingOthers()) {
			ImageButton thrid = (ImageButton) actionbarView.findViewById(R.id.imageButton_Rigth2);
			{
				/*
				 * 分享模块
				 */
				thrid.setImageResource(R.drawable.nav_next_selector);
				thrid.setOnClickListener(this);

			}
		}

		TextView textView = (TextView) actionbarView.findViewById(R.id.textView_Title);
		{
			textView.setText(getString(R.string.basic_temprature));
		}

		actionBar.setCustomView(actionbarView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public void onStart() {
		super.onStart();

		// A record deleted while the page was in the background, or a controller already released,
		// closes the page.
		if (!checkDataAvailable()) {
			activity.goBack();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the controller to null makes any later checkDataAvailable report no data instead
		// of querying a released controller.
		if (controller != null) {
			ControllerCenter.getInstance().unregister(controller);
			controller = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.imageButton_Left: {
				activity.goBack();
			}
			break;

			case R.id.imageButton_Rigth2: {
				uploadRecord();
			}
			break;

			case R.id.ds_info_QA_intergration: {
				// Two calls run in a chain. First the questionnaire answers are loaded for the
				// contact. Event 0 with a null result then uploads the record, and a non-null
				// result from that upload is stored as the web view URL and opened. Event 0 with a
				// non-null result does nothing, and other events show error dialogs in groups 16
				// and 13.
				TemporaryData.save("webview_title", "健康问卷");
				ActivityQAHealth.loadAnswers(getActivity(), "bbt", contactPerson.getContactPersonID(), null,
						new TaskCallback() {

							@Override
							public void onTaskEvent(int what, Object obj) {
								// Callbacks that arrive after the host has gone or is finishing
								// are dropped, so no dialog or activity is started on a dead
								// context.
								if (getActivity() == null || getActivity().isFinishing())
									return;
								switch (what) {
									case 0: {
										if (obj == null) {
											MeasureManager.getInstance().uploadRecord(temperatureRecord, true,
													new TaskCallback() {
														@Override
														public void onTaskEvent(int what, Object obj) {
															if (getActivity() == null || getActivity().isFinishing())
																return;
															switch (what) {
																case 0:
																	if (obj != null) {
																		TemporaryData.save("webview_url", obj);
																		TemporaryData.save("webview_title", getString(R.string.Temp_Str72));
																		ActivityWebViewContainer.launch(getActivity());
																	}
																	break;
																default:
																	ErrorDialogManager.showError(getActivity(),
																			13, what);
															}

														}
													});

										}
									}
									break;
									default: {
										ErrorDialogManager.showError(getActivity(), 16, what);
									}
								}

							}
						});
			}
			break;

			case R.id.ds_button_to_history: {
				// Switches the host's start flag to the data centre before showing the history
				// list in the same activity.
				activity.setStartFlag(ActivityMeasureData.FLAG_DATA_CENTER);
				activity.showFragment(new BodyTemperatureHistoryFragment());
			}
			break;
		}

	}

	private void uploadRecord() {
		// The record is passed in a map keyed by its class name. Whatever event the share callback
		// reports is handed to the error-code dialog.
		HashMap<String, BaseBodyTemperature> data = new HashMap<String, BaseBodyTemperature>();
		data.put(BaseBodyTemperature.class.getName(), temperatureRecord);
		controller.shareMeasure(getActivity(), data, new TaskCallback() {

			@Override
			public void onTaskEvent(int what, Object obj) {
				if (getActivity() == null || getActivity().isFinishing())
					return;
				ErrorDialogManager.showErrorCodeDialog(getActivity(),
						13, what, true);

			}
		});

	}

	/**
	 * Besides the check, this replaces temperatureRecord with a fresh query; lastTemperature is
	 * not reloaded.
	 */
	private boolean checkDataAvailable() {
		boolean isDataAvailable = false;
		Logger.trace("accelerate", "检查数据可用性");
		if (controller == null) {// 控制器是否初始化
			Logger.trace("accelerate", "控制器未初始化");
		} else {// 控制器存在

			// 验证数据库中数据是否存在
			temperatureRecord = controller.queryByMeasureUID(measureUID);
			if (temperatureRecord == null) {
				Logger.trace("accelerate", "数据已被删除");
			} else {
				// 数据存在
				isDataAvailable = true;
			}
		}
		return isDataAvailable;
	}

}
