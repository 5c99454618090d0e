/*
 * Shows a blood pressure reading, either measured or entered by hand, and lets the user add a note
 * and save it for the current contact. onAttach fixes the mode ("input" or "measure") and the unit
 * setting. onActivityCreated parses high, low and rate from the arguments, then builds a new
 * record or restores one from saved state. When BloodPressureModule.numericalValidation returns 0,
 * it fills the views, wires listeners, evaluates the record and starts DelayedStartThread.
 * Confirming completion runs saveAndFinish, whose save callback opens the detail screen. Voice
 * playback of the values follows the account flag, and ruler size changes reach rulerHandler
 * through BloodPressureRulerListener, which hides or shows the image.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.DelayedStartThread;
import com.sellarel.cloud.base.MediaPlayFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.FlagHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.ResourceIdBuilder;
import com.sellarel.cloud.base.util.TextChangeWatcher;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureContactController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.CustomLinearLayout;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.media.bean.Media;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 血压测量界面
 *
 */
public class BloodPressureMeasureFragment3 extends MediaPlayFragment implements
		View.OnClickListener {

	MeasureActivity measureActivity;

	private LinearLayout completeLayout;
	private LinearLayout toggleLayout;

	private TextView titleText;
	private TextView rateValue;
	private TextView lowValue;
	private TextView diffValue;
	private TextView rateUnit;
	private TextView highValue;
	/**
	 * Package-private; rulerHandler toggles its visibility from ruler events.
	 */
	ImageView abnormalImage;
	private TextView highUnit;
	private TextView lowUnit;

	private CleanableEditText readmeInput;
	private CustomLinearLayout rootLayout;
	private BloodPressureContactController contactController;

	private boolean unitSwitch = false;

	/**
	 * Set in onAttach. renderActionBar, bindValues and the playback checks compare against it, and
	 * the equals calls throw if attach has not yet run.
	 */
	private String inputMode;

	// 测量实例
	BloodPressure bloodPressure;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, Gravity.CENTER);
		View deviceLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.items_for_xxlistview, null);
		TextView showtxt_title = (TextView) deviceLayout
				.findViewById(R.id.showtxt_title);

		// Without a contact, the title keeps the text from the layout.
		if (getProxy().getContact() != null) {
			showtxt_title.setText(getProxy().getContact()
					.getDisplayName());
		}

		showtxt_title.setOnClickListener(this);

		ImageButton leftImageButton = (ImageButton) deviceLayout
				.findViewById(R.id.imgbtn_leftbutton);
		leftImageButton.setImageResource(R.drawable.a2_7_wcg_return);
		leftImageButton.setOnClickListener(this);

		ImageButton rigthImageButton = (ImageButton) deviceLayout
				.findViewById(R.id.imgbtn_right);
		rigthImageButton.setImageResource(R.drawable.wb_speek);
		rigthImageButton.setOnClickListener(this);

		// The speaker button shows in debug builds or in measure mode and is hidden for manual
		// input.
		if (AppConfig.DEBUG) {
			rigthImageButton.setVisibility(View.VISIBLE);
		} else if (inputMode.equals("measure")) {
			rigthImageButton.setVisibility(View.VISIBLE);
		} else if (inputMode.equals("input")) {
			rigthImageButton.setVisibility(View.GONE);
		}

		actionBar.setCustomView(deviceLayout, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;

		// 判断是否是手动录入
		if (measureActivity.getMeasureProxy().getExtra("key_is_input_entry", Boolean.valueOf(false)).booleanValue()) {
			inputMode = "input";
		} else {
			inputMode = "measure";
		}

		unitSwitch = (Boolean) MeasureModuleHelper
				.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.frame_bloodpressure_ruler,
				container, false);

		// 结束按钮
		completeLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_complete_right);

		// 输入录入按钮切换
		toggleLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_input_layout);

		// 录入启动类型显示
		titleText = (TextView) rootView.findViewById(R.id.tv_input_record);

		abnormalImage = (ImageView) rootView
				.findViewById(R.id.image_item_devices);

		// 血压值，心率值
		rateValue = (TextView) rootView.findViewById(R.id.tv_input_rate);
		highValue = (TextView) rootView.findViewById(R.id.tv_input_high);
		lowValue = (TextView) rootView.findViewById(R.id.tv_input_low);

		// 血压差
		diffValue = (TextView) rootView.findViewById(R.id.tv_input_differ);

		// 血压心率单位
		highUnit = (TextView) rootView.findViewById(R.id.tv_high_unit);
		lowUnit = (TextView) rootView.findViewById(R.id.tv_low_unit);
		rateUnit = (TextView) rootView.findViewById(R.id.tv_rate_unit);

		// 备注信息
		readmeInput = (CleanableEditText) rootView
				.findViewById(R.id.et_input_bp_readme);

		// 尺子
		rootLayout = (CustomLinearLayout) rootView
				.findViewById(R.id.ll_input_ruler_root);

		abnormalImage.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		contactController = new BloodPressureContactController();

		Bundle bundle = getArguments();
		// The arguments must carry "high", "low" and "rate" as numeric strings; a missing or
		// non-numeric value makes the parse throw. A missing "measureTime" reads as 0.
		float high = Float
				.valueOf(bundle.getString("high"));
		float low = Float.valueOf(bundle
				.getString("low"));
		int rate = Integer.valueOf(bundle
				.getString("rate"));
		// 获取测量时间
		Long measureTime = bundle
				.getLong("measureTime");
		// 获取设备id
		String deviceId = bundle.getString("device_id");

		// 配置数据
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("bp")) {
			// A recreated fragment reuses the saved record instead of building a new one from the
			// arguments.
			bloodPressure = (BloodPressure) savedInstanceState.get("bp");
		} else {
			bloodPressure = contactController.createRecord(deviceId, high, low,
					rate, measureTime);
		}

		// bloodPressure is assigned before super.onActivityCreated runs.
		super.onActivityCreated(savedInstanceState);

		// Only a 0 result binds the views and listeners. For any other result, the screen stays
		// unfilled and the complete and toggle layouts get no click handler.
		int testLegal = BloodPressureModule.numericalValidation(high, low, rate);
		if (testLegal == 0) {
			bindValues();
			bindListeners();
			setupMeasureData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written as a Parcelable under "bp", the key that onActivityCreated restores from.
		outState.putParcelable("bp", bloodPressure);
		super.onSaveInstanceState(outState);
	}

	private void bindValues() {
		if (inputMode.equals("measure")) {
			titleText.setText(this.getString(R.string.a2_6_measure_title));
		} else if (inputMode.equals("input")) {
			titleText.setText(this.getString(R.string.a2_6_input_title));
		}

		// 显示数值
		if (unitSwitch) {
			// kPa values use one decimal in the default locale, e.g. 16.0 and 10.67 give "16.0",
			// "10.7" and difference "5.3".
			highValue.setText(String.valueOf(new DecimalFormat("0.0")
					.format(bloodPressure.getHighKPA())));
			lowValue.setText(String.valueOf(new DecimalFormat("0.0")
					.format(bloodPressure.getLowKPA())));

			String differ = new DecimalFormat("0.0").format((bloodPressure
					.getHighKPA() - bloodPressure.getLowKPA()));
			diffValue.setText(differ);

			String unit = getString(R.string.measuredata_unit_kPa);
			highUnit.setText(unit);
			lowUnit.setText(unit);
			rateUnit.setText(unit);
		} else {
			// mmHg values are formatted with no decimals, e.g. high 120 and low 80 give a
			// difference of "40".
			highValue.setText(String.valueOf(new DecimalFormat("0")
					.format(bloodPressure.getHigh())));
			lowValue.setText(String.valueOf(new DecimalFormat("0")
					.format(bloodPressure.getLow())));
			diffValue.setText(String.valueOf(new DecimalFormat("0")
					.format((bloodPressure.getHigh().floatValue() - bloodPressure.getLow().floatValue()))));

			String unit = getString(R.string.measuredata_unit_mmHg);
			highUnit.setText(unit);
			lowUnit.setText(unit);
			rateUnit.setText(unit);
		}

		// The rate is shown as stored, in both unit modes.
		rateValue.setText(String.valueOf(bloodPressure.getRate()));

	}

	private void bindListeners() {
		completeLayout.setOnClickListener(this);
		toggleLayout.setOnClickListener(this);

		readmeInput.addTextChangedListener(new TextChangeWatcher(
				measureActivity, readmeInput));

		// 测量尺子
		rootLayout.setOnSizeChangedListener(new BloodPressureRulerListener(this));
	}

	private void setupMeasureData() {
		// The record is evaluated first, and the image URL is then built from its abnormal value.
		MeasureManager.getInstance().evaluate(bloodPressure);

		Glide.with(getActivity())
				.load(MeasureModuleHelper.getRecordUrl(getActivity(),
						MeasureType.BP, bloodPressure.getAbnormal()))
				.into(abnormalImage);
		DelayedStartThread delayedStartThread = new DelayedStartThread(this);
		delayedStartThread.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ll_complete_right:

			// saveAndFinish runs only after the user confirms the dialog named by this key.
			ActionConfirmDialog.show(
					"bp_measure_bottom_completeLL",
					new OnFinishedListener() {

						@Override
						public void onFinished() {
							saveAndFinish();
						}

					});
			break;

		case R.id.ll_input_layout:

			// When measureState equals 3, this switches to the input page; otherwise it switches
			// to the measure page.
			if (measureActivity.measureState == 3) {
				measureActivity.showInputPage((Bundle) null);
			} else {
				measureActivity.showMeasurePage((Bundle) null);
			}
			break;

		case R.id.imgbtn_leftbutton:

			goBack();
			break;

		case R.id.imgbtn_right:

			startPlayback();
			break;
		}

	}

	/**
	 * 保存数据并结束测量。
	 */
	final void saveAndFinish() {
		// 读取输入框的文本内容
		String readme = readmeInput.getText().toString().trim();
		// The note is trimmed before it is stored on the record.
		bloodPressure.setReadme(readme);

		// 保存血压测量
		TaskCallback callback = new TaskCallback() {
			@Override
			public void onTaskEvent(int eventCode, Object data) {
				// The save can finish after this screen is closed, because saveAndFinish ends the
				// measurement without waiting for the result.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				switch (eventCode) {

				// One code shows an error and closes the activity, and two codes show a different
				// error and stay. The last two store the contact under "key_cp", where
				// BloodPressureDetailFragment reads it, then open the detail view for the record's
				// measure UID and close; the final code also shows a toast.
				case 11612:
					ErrorDialogManager.showError(measureActivity,
							13, 11450);
					measureActivity.finish();
					break;

				case 11613:
				case 11614:
					ErrorDialogManager.showError(measureActivity,
							13, 11451);
					break;

				case 11615:
					// 弹出数据详细界面
					String measureUid = bloodPressure.getMeasureUID();
					TemporaryData.save("key_cp",
							getProxy().getContact());
					CloudMeasureModuleCentreRoot.getInstance()
							.obtainCurrent(MeasureType.BP)
							.toSingleDetail(getActivity(), measureUid, false);
					getActivity().finish();
					break;

				case 11616:
					// 弹出数据详细界面
					measureUid = bloodPressure.getMeasureUID();
					TemporaryData.save("key_cp",
							getProxy().getContact());
					CloudMeasureModuleCentreRoot.getInstance()
							.obtainCurrent(MeasureType.BP)
							.toSingleDetail(getActivity(), measureUid, false);
					getActivity().finish();
					ToastUtils.show(getActivity(), R.string.save_success_is_update_data);
					break;

				default:
					break;
				}
			}
		};
		// The save starts asynchronously, and the resources are released and the measurement
		// finished straight away, before any callback arrives.
		contactController.saveForContact(getProxy().getContact(),
				bloodPressure, callback);
		releaseResources();
		measureActivity.finishMeasure();
	}

	@Override
	protected synchronized void resumePlayback() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account != null && account.getFlag() != null) {
			boolean isAllowed = FlagHelper.getSetValueInFlag(account.getFlag(),
					0);
			boolean isInputMode = "input".equals(inputMode);

			if (AppConfig.DEBUG || (isAllowed && !isInputMode)) {
				startPlayback();
			}
		}
	}

	@Override
	public void goBack() {
		getActivity().finish();
	}

	/**
	 * 是否保持播放语音
	 */
	@Override
	protected boolean shouldKeepAlive() {
		// Uses the same condition as resumePlayback, so playback is kept alive exactly when it
		// would be resumed.
		boolean shouldKeepAlive = false;
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account != null && account.getFlag() != null) {
			boolean isAllowed = FlagHelper.getSetValueInFlag(account.getFlag(),
					0);
			boolean isInputMode = "input".equals(inputMode);
			if (AppConfig.DEBUG || (isAllowed && !isInputMode)) {
				shouldKeepAlive = true;
			}
		}
		return shouldKeepAlive;
	}

	@Override
	protected List<Media> getMediaList() {
		List<Media> list = new LinkedList<Media>();

		List<Integer> unitIDS = null;
		if (!unitSwitch) {
			unitIDS = ResourceIdBuilder.buildFloatPairIds(
					bloodPressure.getHigh().floatValue(), bloodPressure.getLow().floatValue(), false);
		} else {
			unitIDS = ResourceIdBuilder.buildFloatPairIds(
					bloodPressure.getHighKPA(), bloodPressure.getLowKPA(), true);
		}
		
		for (Integer id : unitIDS) {
			Media media = new Media();
			media.setRawId(id.intValue());
			list.add(media);
		}
		return list;
	}

	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 * Message 1 hides the abnormal image and message 2 shows it; any other message is ignored.
	 * BloodPressureRulerListener chooses which one to send.
	 */
	Handler rulerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				abnormalImage.setVisibility(View.GONE);
				break;
			case 2:
				abnormalImage.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
}
