/*
 * Shows one saved blood pressure record, found by the "measureUID" fragment argument, as a
 * read-only report with an optional share button. onAttach fetches the record through
 * BloodPressureShareController, saves it in TemporaryData, and decides whether the host is showing
 * another contact's data. onCreateView registers the record ID with the host, and
 * onActivityCreated fills the views through updateViews. onStart looks the record up again and
 * leaves the screen if it is gone; otherwise it subscribes to EventBus so that blood pressure
 * MeasureEvents on the main thread reload the abnormal-state image. onDestroy unregisters from
 * EventBus and releases the controller.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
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
import com.sellarel.cloud.base.MeasureEvent;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.ArticleGroup;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureShareController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 血压测量详细报表
 *
 */
public class BloodPressureDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private BloodPressureShareController shareController;
	private BloodPressure bloodPressure;
	/**
	 * Read once, when the fragment object is constructed. onAttach compares it with the
	 * handed-over contact and, when no contact is given, builds a contact from it.
	 */
	private Account account = AccountProxy.getInstance().getCurrentAccount();

	private View rootView;
	private String measureUid;
	private ContactPerson contactPerson;
	private ActivityMeasureData mdActivity;
	private ImageView abnormalImage;
	private TextView highValue;
	private TextView lowValue;
	private TextView diffValue;
	private TextView rateValue;
	private TextView measureTimeText;
	private TextView readmeText;
	private TextView highUnit;
	private TextView lowUnit;
	private TextView rateUnit;
	private Button actionButton;

	/**
	 * Loaded from the BP_UNIT_SWITCH setting in onAttach. When true, updateViews shows the kPa
	 * fields with a one-decimal difference; when false, it shows the whole-number high and low
	 * fields.
	 */
	private boolean unitSwitch;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		View deviceLayout = LayoutInflater.from(getActivity()).inflate(R.layout.items_for_xxlistview, null);
		ImageButton leftImageButton = (ImageButton) deviceLayout.findViewById(R.id.imgbtn_leftbutton);
		leftImageButton.setImageResource(R.drawable.a2_7_1_return);
		leftImageButton.setOnClickListener(this);
		// mdActivity is assigned in onAttach, so rendering the bar before attach fails here. The
		// share button is wired only when the host is not showing another person's data.
		Preconditions.checkNotNull(mdActivity, "mdActivity");
		if (!mdActivity.isViewingOthers()) {
			ImageButton rigthImageButton = (ImageButton) deviceLayout.findViewById(R.id.imgbtn_right);
			rigthImageButton.setImageResource(R.drawable.wb_share);
			rigthImageButton.setOnClickListener(this);
		}
		TextView classify = (TextView) deviceLayout.findViewById(R.id.showtxt_title);
		classify.setText(getString(R.string.title_rig_report));
		actionBar.setCustomView(deviceLayout, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.trace(getClass().getSimpleName(), "--->onAttach");

		mdActivity = (ActivityMeasureData) activity;
		unitSwitch = (Boolean) MeasureModuleHelper
				.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);

		// The record is looked up by "measureUID"; without arguments there is none to find.
		Bundle args = getArguments();
		measureUid = args == null ? null : args.getString("measureUID");
		// Created lazily. onDestroy unregisters it from ControllerCenter and sets it to null, so a
		// later attach builds a fresh one and checkDataAvailable can tell it is gone.
		if (shareController == null) {
			shareController = new BloodPressureShareController();
			Logger.warn(getClass().getSimpleName(), "-->初始化控制器");
		}

		bloodPressure = shareController.findByMeasureUid(measureUid);
		// The looked-up record, which may be null, is stored under SINGLE_BP whether or not it was
		// found.
		TemporaryData.save(TemporaryData.SINGLE_BP, bloodPressure);

		// A contact under "key_cp" is stored by BloodPressureMeasureFragment3 before it opens this
		// detail view.
		if (TemporaryData.containsKey("key_cp")) {
			contactPerson = (ContactPerson) TemporaryData
					.get("key_cp");
			// The host is marked as viewing someone else when the stored contact is null, has no
			// ID, or has an ID that differs from the current account's. When the IDs match, the
			// host's previous flag is left unchanged.
			if (contactPerson == null || contactPerson.getContactPersonID() == null || !contactPerson.getContactPersonID().equals(account.getId())) {
				mdActivity.setViewingOthers(true);
			}
		} else {
			// With no handed-over contact, the subject is the signed-in account, so a
			// ContactPerson is built from its ID, nickname, head portrait and rule state.
			mdActivity.setViewingOthers(false);
			if (account != null) {

				contactPerson = new ContactPerson();
				contactPerson.setContactPersonID(account.getId());

				contactPerson.setBelongAccount(account);
				contactPerson.setNickname(account.getNickname());
				contactPerson.setHeadPortraits(account.getHeadPortRait());
				contactPerson.setRuleState(account.getRuleState());

			} else {

				// With neither a contact nor an account there is no subject to show, so the host
				// activity is closed.
				getActivity().finish();
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.trace(getClass().getSimpleName(), "--->onCreate");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.trace(getClass().getSimpleName(), "--->onSaveInstanceState");

		outState.putBoolean("key_field_is_click_from_history",
				mdActivity.isClickFromHistory());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.trace(getClass().getSimpleName(), "--->onCreateView");

		rootView = inflater.inflate(R.layout.frame_bp_detail_report, container,
				false);
		// A null record ID is replaced with ArticleGroup.EMPTY_ID, so setRecord never receives
		// null.
		Integer sourceRecordID = bloodPressure == null || bloodPressure.getRecordID() == null ? ArticleGroup.EMPTY_ID
				: bloodPressure.getRecordID();
		// The record is registered with the host under the type key "bp".
		mdActivity.setRecord("bp", sourceRecordID);
		measureTimeText = (TextView) rootView.findViewById(R.id.tv_measure_time);
		abnormalImage = (ImageView) rootView.findViewById(R.id.imageView_report);

		highValue = (TextView) rootView.findViewById(R.id.tv_high);
		lowValue = (TextView) rootView.findViewById(R.id.tv_low);
		rateValue = (TextView) rootView.findViewById(R.id.tv_rate);
		highUnit = (TextView) rootView.findViewById(R.id.tv_high_unit);
		lowUnit = (TextView) rootView.findViewById(R.id.tv_low_unit);
		diffValue = (TextView) rootView
				.findViewById(R.id.tv_measure_diffValue);
		readmeText = (TextView) rootView.findViewById(R.id.tv_readme);

		rateUnit = (TextView) rootView.findViewById(R.id.tv_rate_unit);

		actionButton = (Button) rootView.findViewById(R.id.button_apply_detail);

		// 不显示此按钮
		actionButton.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.trace(getClass().getSimpleName(), "--->onActivityCreated");
		updateViews();
	}

	private void updateViews() {
		// Needs onCreateView to have run first. It returns without touching the views when the
		// record was not found or the fragment has no host.
		Preconditions.checkNotNull(rootView, "view");
		if (bloodPressure == null || mdActivity == null) {
			return;
		}

		if (bloodPressure.getMeasureTime() != null) {
			long measureTime = bloodPressure.getMeasureTime();
			String formattedDate = DateUtils.formatDate(measureTime);
			measureTimeText.setText(formattedDate);
		}

		if (unitSwitch) {

			float high = bloodPressure.getHighKPA();
			float low = bloodPressure.getLowKPA();

			// The difference is rounded to one decimal and parsed back, e.g. 16.0 − 10.67 = 5.33 →
			// "5.3" → 5.3f. Locale.US keeps '.' as the decimal separator; a locale that writes
			// "5,3" would make Float.parseFloat throw.
			float differ = Float.parseFloat(new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US))
					.format(high - low));

			highValue.setText(String.valueOf(high));
			lowValue.setText(String.valueOf(low));
			diffValue.setText(String.valueOf(differ));

			String unit = getString(R.string.measuredata_unit_kPa);
			highUnit.setText(unit);
			lowUnit.setText(unit);
			rateUnit.setText(unit);

		} else {
			// -1 marks a missing value. The difference is shown only when both values are present,
			// e.g. high 120 and low 80 → "40".
			int high = -1, low = -1;
			if (bloodPressure.getHigh() != null) {
				high = bloodPressure.getHigh().intValue();
				highValue.setText(String.valueOf(high));
			}
			if (bloodPressure.getLow() != null) {
				low = bloodPressure.getLow().intValue();
				lowValue.setText(String.valueOf(low));
			}
			if (high != -1 && low != -1) {
				diffValue.setText(String.valueOf(high - low));
			}
		}

		if (bloodPressure.getRate() != null) {
			int rate = bloodPressure.getRate();
			rateValue.setText(String.valueOf(rate));
		}

		String readme = bloodPressure.getReadme();
		// A null or empty note hides the note field entirely.
		if (TextUtils.isEmpty(readme)) {
			readmeText.setVisibility(View.GONE);
		} else {
			readmeText.setText(readme);
		}

		// The image URL comes from the record's abnormal value and is loaded only when that value
		// is set.
		if (bloodPressure.getAbnormal() != null) {
			Glide.with(getActivity())
					.load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.BP, bloodPressure.getAbnormal()))
					.into(abnormalImage);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.trace(getClass().getSimpleName(), "--->onStart");
		// checkDataAvailable also reloads bloodPressure, so a record deleted while the screen was
		// away sends the user back. The isRegistered check stops a second registration each time
		// onStart runs again.
		if (!checkDataAvailable()) {
			mdActivity.goBack();
		} else {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_leftbutton:
				mdActivity.goBack();
				break;

			// This button exists with a listener only when renderActionBar saw that the host was
			// not viewing others.
			case R.id.imgbtn_right:
				showShareDialog();
				break;

			default:
				break;
		}
	}

	/**
	 * 显示分享对话框
	 */
	private void showShareDialog() {
		// The record is passed in a map keyed by its class name.
		HashMap<String, BloodPressure> map = new HashMap<String, BloodPressure>();
		map.put(BloodPressure.class.getName(), bloodPressure);
		shareController.shareRecord(getActivity(), map, new TaskCallback() {

			@Override
			public void onTaskEvent(int eventCode, Object data) {
				// The share task may finish after the fragment has left its activity. In that case
				// the result is dropped; otherwise every event code is handed to the error-code
				// dialog.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, eventCode, true);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.trace(getClass().getSimpleName(), "--->onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also runs when onStart skipped registration because the record was missing.
		EventBus.getDefault().unregister(this);
		if (shareController != null) {
			ControllerCenter.getInstance().unregister(shareController);
			shareController = null;
		}
	}

	/**
	 * 可能遇到的问题 1到达此界面但数据已经被删除；
	 */
	private boolean checkDataAvailable() {
		// Returns false when the controller has been released or the lookup yields null. As a side
		// effect, it replaces bloodPressure with the fresh lookup result.
		boolean isAvaliable = false;
		Logger.trace("accelerate", "检查数据可用性");
		if (shareController == null) {
			Logger.trace("accelerate", "控制器未初始化");
		} else {
			bloodPressure = shareController.findByMeasureUid(measureUid);
			if (bloodPressure == null) {
				Logger.trace("accelerate", "数据已被删除");
			} else {
				isAvaliable = true;
			}
		}
		return isAvaliable;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MeasureEvent event) {
		if (event == null || event.type == null) {
			return;
		} else {
			// Reacts only to blood pressure events while the fragment is attached and the host is
			// not finishing. It re-reads the record and refreshes only the image; the other views
			// keep their values.
			if (event.type == MeasureType.BP && !isDetached() && !mdActivity.isFinishing()) {
				bloodPressure = shareController.findByMeasureUid(measureUid);
				if (bloodPressure != null) {
					Glide.with(getActivity())
							.load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.BP, bloodPressure.getAbnormal()))
							.into(abnormalImage);
				}
			}
		}
	}

}
