/*
 * Shows one blood-oxygen reading passed in through the fragment arguments, lets the user add a
 * note, and saves it as a BloodOxygen record. onAttach keeps the host MeasureActivity,
 * onCreateView reads the measure type and binds the views, and onActivityCreated builds the record
 * from the "oxygen" and "rate" strings before refreshView draws it, so these steps must run in
 * that order. submitRecord fills the record and hands it to BloodOxygenSaveController, and the
 * save callback's event code chooses between an error dialog and the detail page. Spoken playback
 * of the result depends on an account flag, the debug setting and whether the reading was typed
 * in.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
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
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.FlagHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.ResourceIdBuilder;
import com.sellarel.cloud.base.util.TextChangeWatcher;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenSaveController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.CustomLinearLayout;
import com.sellarel.component.QuadIntCallback;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.mcloud.util.UnitConverter;
import com.sellarel.media.bean.Media;

import java.util.ArrayList;
import java.util.List;

public class BloodOxygenMeasureFragment2 extends MediaPlayFragment implements
		View.OnClickListener {
	private LinearLayout completeLayout;
	private LinearLayout measureLayout;
	private TextView titleText;
	private TextView rateText;
	private TextView oxygenText;
	private CleanableEditText readmeEdit;
	ImageView statusImage;
	private String rate, oxygen, readme;
	MeasureActivity measureActivity;
	private BloodOxygen bloodOxygen;
	private CustomLinearLayout scrollLayout;
	private String deviceId;
	private BloodOxygenSaveController uploader;
	private String measureType;
	String measureUid;

	/**
	 * Changes the status image from the UI thread. Message 1 hides it and message 2 shows it; the
	 * size listener set in onActivityCreated posts both, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				statusImage.setVisibility(View.GONE);
				break;
			case 2:
				statusImage.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails with ClassCastException for any other host; onCreateView and later steps
		// rely on measureActivity being set here.
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to "measure" when the extra is absent. Only "measure" and "input" change the
		// title, the share button and the playback rules.
		measureType = measureActivity.getMeasureProxy().getExtra("key_measuretype",
				"measure");
		View view = inflater
				.inflate(R.layout.fragment_bloodoxygen_measure2, container,
						false);
		completeLayout = (LinearLayout) view
				.findViewById(R.id.bo_measure_bottom_complete);
		measureLayout = (LinearLayout) view
				.findViewById(R.id.bo_measure_bottom_measure);
		titleText = (TextView) view.findViewById(R.id.bo_measure_scan_title);
		statusImage = (ImageView) view
				.findViewById(R.id.bloodoxygen_measure_gif);
		rateText = (TextView) view
				.findViewById(R.id.bloodoxygen_measure_rateT);
		oxygenText = (TextView) view
				.findViewById(R.id.bloodoxygen_measure_oxygenT);
		readmeEdit = (CleanableEditText) view
				.findViewById(R.id.bloodoxygen_detail_readmeET);
		scrollLayout = (CustomLinearLayout) view
				.findViewById(R.id.bloodoxygen_measure_scrollScrollView);
		statusImage.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both values must be numeric strings, because Integer.valueOf throws
		// NumberFormatException on null or text; a missing "measureTime" reads as 0.
		oxygen = getArguments().getString("oxygen");
		rate = getArguments().getString("rate");
		deviceId = getArguments().getString("device_id");
		Long measureTime = getArguments().getLong("measureTime");
		bloodOxygen = new BloodOxygen();
		bloodOxygen.setOxygen(Integer.valueOf(oxygen));
		bloodOxygen.setRate(Integer.valueOf(rate));
		super.onActivityCreated(savedInstanceState);

		// Any other measure type leaves the title as the layout set it.
		if (measureType.equals("measure")) {
			titleText.setText(getString(R.string.bo_detail_title_measure));
		} else if (measureType.equals("input")) {
			titleText.setText(getString(R.string.bo_detail_title_input));
		}
		rateText.setText(rate);
		oxygenText.setText(oxygen);
		completeLayout.setOnClickListener(this);
		measureLayout.setOnClickListener(this);
		readmeEdit.addTextChangedListener(new TextChangeWatcher(measureActivity,
				readmeEdit));
		scrollLayout.setOnSizeChangedListener(new QuadIntCallback() {
			@Override
			public void onValuesChanged(int left, int top, int oldLeft, int oldTop) {
				// An oldTop of 0 means there is no earlier size, so it is skipped. A shrink such
				// as oldTop 800 to top 500 gives 300 > 0 and sends 1 to hide the image; an equal
				// or larger top sends 2 to show it.
				if (oldTop == 0) {
					return;
				} else {
					if (oldTop - top > 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		});
		// The same UID is written into the record by fillRecord and passed to openDetail, so the
		// detail page opens the record that was just saved.
		measureUid = UnitConverter.createMeasureUID(measureTime);
		uploader = new BloodOxygenSaveController();
		// refreshView needs bloodOxygen and statusImage, so it must stay after both are set.
		refreshView();
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Builds a custom bar: the contact's display name when there is a contact, a back button,
		// and a share button that onClick wires to playback.
		View actionBarRootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_simple_root_layout, null);
		TextView titleText = (TextView) actionBarRootView
				.findViewById(R.id.common_actionbar_title);
		if (getProxy().getContact() != null) {
			titleText.setText(getProxy().getContact().getDisplayName());
		}

		titleText.setOnClickListener(this);

		ImageButton left1Btn = (ImageButton) actionBarRootView
				.findViewById(R.id.common_actionbar_left_1);
		left1Btn.setImageResource(R.drawable.common_actionbar_back);
		left1Btn.setOnClickListener(this);

		ImageButton right3Btn = (ImageButton) actionBarRootView
				.findViewById(R.id.common_actionbar_right_3);
		right3Btn.setImageResource(R.drawable.common_actionbar_share);
		right3Btn.setOnClickListener(this);

		// The share button is always shown in debug builds, shown for "measure", hidden for
		// "input", and left as laid out for any other type.
		if (AppConfig.DEBUG) {
			right3Btn.setVisibility(View.VISIBLE);
		} else if (measureType.equals("measure")) {
			right3Btn.setVisibility(View.VISIBLE);
		} else if (measureType.equals("input")) {
			right3Btn.setVisibility(View.GONE);
		}

		actionBar.setCustomView(actionBarRootView, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_actionbar_left_1:
			goBack();
			break;
		case R.id.common_actionbar_right_3:
			startPlayback();
			break;
		case R.id.bo_measure_bottom_measure:
			// Both branches ask the activity to measure again with a null argument.
			if (measureActivity.connectState == 4) {
				measureActivity.startMeasure(null);
			} else {
				measureActivity.startMeasure(null);
			}
			break;
		case R.id.bo_measure_bottom_complete:
			// The save runs only after the confirmation dialog reports that it finished.
			ActionConfirmDialog.show("bo_measure_bottom_completeLL",
					new OnFinishedListener() {

						@Override
						public void onFinished() {
							submitRecord();
						}
					});
			break;

		}
	}

	/**
	 * Saving needs a contact; without one submitRecord does nothing.
	 */
	private boolean hasService() {
		return getProxy().getContact() != null;
	}

	/**
	 * 提交记录，并等待后续处理
	 */
	/* package */final void submitRecord() {
		// The note is read and the record filled before saveMeasure, so the saved record holds the
		// current text.
		if (hasService()) {
			readme = readmeEdit.getText().toString().trim();
			fillRecord();
			uploader.saveMeasure(getProxy().getContact(), bloodOxygen, new TaskCallback() {
				@Override
				public void onTaskEvent(int event, Object target) {
					// The callback can arrive after the screen has closed, so events are dropped
					// once the activity is gone or finishing.
					if (getActivity() == null
							|| getActivity().isFinishing()) {
						return;
					}
					// Event 11612 shows an error and closes the activity, 11613 and 11614 show the
					// same error, 11615 opens the detail page, and 11616 also shows a success
					// toast. Other codes are ignored.
					switch (event) {
					case 11612:
						ErrorDialogManager.showError(measureActivity,
								13, 11450);
						measureActivity.finish();
						break;
					case 11613:
						ErrorDialogManager.showError(measureActivity,
								13, 11451);
						break;
					case 11614:
						ErrorDialogManager.showError(measureActivity,
								13, 11451);
						break;
					case 11615:
						openDetail(measureUid);
						break;
					case 11616:
						openDetail(measureUid);
						ToastUtils.show(getActivity(),
								R.string.detail_toast_oky);
						break;
					}
				}
			});
			// These run as soon as saveMeasure returns, without waiting for the callback.
			stopPlayback();
			measureActivity.onMeasureSaved();
		}
	}

	@Deprecated
	private void fillRecord() {
		bloodOxygen.setReadme(readme);
		bloodOxygen.setDivider(false);
		bloodOxygen.setSource(deviceId);
		bloodOxygen.setMeasureUID(measureUid);
		bloodOxygen.setOxygen(Integer.valueOf(oxygen));
		bloodOxygen.setStateFlag(1);
		bloodOxygen.setActionFlag(1001);
		try {
			// When the location client throws IllegalArgumentException, the record is stored
			// without a location.
			bloodOxygen.setLocation(CloudLocationClient.getInstance().getLocation());
		} catch (IllegalArgumentException e) {
			// 捕获到了异常。无法正常取得位置。传值为null
			bloodOxygen.setLocation(null);
		}
		bloodOxygen.invalidate();

	}

	@Override
	public void goBack() {
		getActivity().finish();
	}

	private void openDetail(String uuid) {
		// open single-detail page
		TemporaryData.save("key_cp", getProxy().getContact());
		CloudMeasureModuleCentreRoot.getInstance()
				.obtainCurrent(MeasureType.OXY)
				.toSingleDetail(getActivity(), uuid, false);
		measureActivity.finish();
	}

	/**
	 * 根据血氧的状态刷新相应界面
	 */
	private void refreshView() {
		// The picture is picked by the record's abnormal state, which is read after MeasureManager
		// has evaluated the record.
		MeasureManager.getInstance().evaluate(bloodOxygen);
		Glide.with(getActivity()).load(
				MeasureModuleHelper.getRecordUrl(getActivity(),
						MeasureType.OXY,
						bloodOxygen.getAbnormal())
		).into(statusImage);
		// The image stays hidden while the note field has focus, so it does not take space from
		// the keyboard area.
		if (readmeEdit.hasFocus()) {
			statusImage.setVisibility(View.GONE);
		} else {
			statusImage.setVisibility(View.VISIBLE);
		}
		new DelayedStartThread(this).start();
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected List<Media> getMediaList() {
		// Builds one Media for each raw resource id that ResourceIdBuilder returns for the oxygen
		// and rate pair, in the order it returns them.
		List<Media> medias = new ArrayList<Media>();
		for (Integer res : ResourceIdBuilder.buildPairIds(bloodOxygen.getOxygen(),
				bloodOxygen.getRate())) {
			Media media = new Media();
			media.setRawId(res);
			medias.add(media);
		}
		return medias;
	}

	@Override
	protected void resumePlayback() {

		// Playback is skipped when there is no account or account flag. Debug builds always play;
		// otherwise it plays only when flag position 0 is set and the reading was not typed in.
		synchronized (this) {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			if (account == null || account.getFlag() == null)
				return;

			boolean autoReport = FlagHelper.getSetValueInFlag(
					account.getFlag(), 0);
			boolean isInput = "input".equals(measureType);

			if (AppConfig.DEBUG) {
				synchronized (this) {
					startPlayback();
				}
			} else {
				if (autoReport && !isInput) {
					synchronized (this) {
						startPlayback();
					}
				}
			}
		}
	}

	@Override
	protected boolean shouldKeepAlive() {
		// Uses the same rule as resumePlayback, so keep-alive stays true exactly when automatic
		// playback would start.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account == null || account.getFlag() == null)
			return false;

		boolean autoReport = FlagHelper.getSetValueInFlag(account.getFlag(),
				0);
		boolean isInput = "input".equals(measureType);

		if (AppConfig.DEBUG)
			return true;

		if (autoReport && !isInput)
			return true;
		else
			return false;
	}
}
