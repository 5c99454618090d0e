/*
 * Shows the result of one ear temperature reading passed in the fragment arguments, lets the user
 * add a note, and then uploads or saves it, or retakes the reading. onViewCreated fills the shared
 * record through saveMeasure, then renders it and wires listeners, so every later step reads that
 * one record. The complete button goes through a confirmation dialog to hasService. hasService
 * either uploads the record with the account token or saves it for the current contact, and the
 * save path can then open the detail screen. Audio of the spoken value is built from the displayed
 * temperature by getMediaList and gated on an account flag bit and the activity mode.
 * ScrollChangeListener posts messages to the handler, which show or hide the abnormal icon.
 */
package com.sellarel.cloud.measure.eartemperature;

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

import com.sellarel.cloud.base.DelayedStartThread;
import com.sellarel.cloud.base.MediaPlayFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.FlagHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.ResourceIdBuilder;
import com.sellarel.cloud.base.util.TextChangeWatcher;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureDataController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.CustomLinearLayout;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.mcloud.util.UnitConverter;
import com.sellarel.media.bean.Media;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class EarTemperatureMeasureFragment2 extends MediaPlayFragment implements
		View.OnClickListener {

	private TextView temperatureText;
	private TextView hintText;
	private LinearLayout completeLayout;
	private LinearLayout retakeLayout;
	private CleanableEditText readmeEdit;
	/**
	 * Package-visible together with handler so that ScrollChangeListener can change this icon's
	 * visibility through handler messages.
	 */
	ImageView abnormalImage;
	private CustomLinearLayout scrollLayout;

	MeasureActivity measureActivity;
	private EarTemperatureDataController dataUploader;
	/**
	 * Created once with the fragment and filled by saveMeasure; hasService later adds the note,
	 * and updateViews and getMediaList read the displayed temperature from it.
	 */
	EarTemperature record = new EarTemperature();

	/**
	 * Message 1 hides the abnormal icon and message 2 shows it; any other value is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				abnormalImage.setVisibility(View.GONE);
				break;
			}
			case 2: {
				abnormalImage.setVisibility(View.VISIBLE);

				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to a MeasureActivity; any other host
		// throws ClassCastException here.
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	protected void renderActionBar(ActionBar localActionBar) {
		super.renderActionBar(localActionBar);
		ActionBar.LayoutParams localLayoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View localView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_actionbar_common, null);
		TextView localTextView = (TextView) localView
				.findViewById(R.id.actionbar_subtitle);
		// With no contact the subtitle keeps whatever text the layout defines.
		if (getProxy().getContact() != null) {
			localTextView.setText(getProxy().getContact().getDisplayName());
		}
		ImageButton buttonLeft = (ImageButton) localView
				.findViewById(R.id.ib_left);
		buttonLeft.setImageResource(R.drawable.button_blue_cancle_selector);
		buttonLeft.setOnClickListener(this);

		ImageButton b = (ImageButton) localView.findViewById(R.id.ib_right);

		b.setImageResource(R.drawable.button_video_ok_selector);
		b.setOnClickListener(this);

		// The right button, which starts audio playback, shows in developer mode or when the
		// activity is not in self mode, and is hidden in all other cases.
		if (AppConfig.developerMode) {// 开发者模式
			b.setVisibility(View.VISIBLE);
		} else {
			if (!measureActivity.isSelfMode()) {// 是测试帐号
				b.setVisibility(View.VISIBLE);
			} else {
				b.setVisibility(View.GONE);
			}
		}
		localActionBar.setCustomView(localView, localLayoutParams);
		localActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		localActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.fragment_ear_temperature_measure2, container, false);

		temperatureText = (TextView) rootView
				.findViewById(R.id.et_measure_value_text);
		hintText = (TextView) rootView
				.findViewById(R.id.temperature_hint_text);
		abnormalImage = (ImageView) rootView.findViewById(R.id.et_measure_abnormal_image);
		readmeEdit = (CleanableEditText) rootView
				.findViewById(R.id.et_readme_key);
		completeLayout = (LinearLayout) rootView
				.findViewById(R.id.complete_layout);
		retakeLayout = (LinearLayout) rootView.findViewById(R.id.retake_layout);
		scrollLayout = (CustomLinearLayout) rootView
				.findViewById(R.id.scrollLayout);

		abnormalImage.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		dataUploader = new EarTemperatureDataController();
		Bundle b = getArguments();
		// The arguments must be present, and "temperatue" must hold a string that Float.valueOf
		// can parse, or saveMeasure throws; a missing "measureTime" reads as 0. saveMeasure must
		// run before updateViews because updateViews reads the record it fills.
		saveMeasure(b.getString("temperatue"), b.getLong("measureTime"));
		updateViews();
		bindListeners();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Outside self mode the audio is started by a delayed thread rather than by the right
		// button.
		if (!measureActivity.isSelfMode()) {// 测试帐号自动播放音频
			DelayedStartThread thread = new DelayedStartThread(this);
			thread.start();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			goBack(); // 返回
			break;
		case R.id.ib_right:
			startPlayback();
			break;

		// Outside self mode a retake restarts the contact measurement; in self mode it returns to
		// the measuring screen with no bundle.
		case R.id.retake_layout:
			if (!measureActivity.isSelfMode()) {
				measureActivity.startContactMeasure(null);
			} else {
				measureActivity.returnToMeasure((Bundle) null);
			}
			break;
		case R.id.complete_layout:
			// Nothing is uploaded or saved unless the confirmation dialog reports that it
			// finished.
			ActionConfirmDialog.show("et_measure_bottom_completeLL", new OnFinishedListener() {
				@Override
				public void onFinished() {
					hasService();
				}
			});
			break;
		}
	}

	/**
	 * Copies the trimmed note into the record and sends it down one of two paths. stopPlayback and
	 * onMeasureSaved run as soon as the request is issued, without waiting for either callback.
	 */
	final void hasService() {
		String readme = readmeEdit.getText().toString().trim();
		record.setReadme(readme);

		if (getProxy().isSelfEnter()) {
			String accessToken = AccountProxy.getInstance()
					.getCurrentAccount().getAccessToken();
			// Upload path: on completion the activity finishes, and on error only a toast appears,
			// so the user stays on this screen. Each item emitted to onNext is cast to
			// EarTemperature.
			dataUploader.uploadMeasure(getActivity(), accessToken, getProxy().getIndex(), record,
					new Subscriber() {

						@Override
						public void onCompleted() {
							measureActivity.finish();
						}

						@Override
						public void onNext(Object t) {
							handleResult((EarTemperature) t);
						}

						@Override
						public void onError(Throwable e) {
							ToastUtils.show(getActivity(), "数据上传失败");
						}

						public void handleResult(EarTemperature value) {
						}

					});
		} else {
			// Save path for the current contact. Callback events that arrive after the activity is
			// gone or finishing are dropped, because the handlers need a live activity.
			dataUploader.saveMeasure(getProxy().getContact(), record,
					new TaskCallback() {
						@Override
						public void onTaskEvent(int taskId, Object param) {
							if (getActivity() == null
									|| getActivity().isFinishing()) {
								return;
							}
							// Task ids 11615 and 11616 open the detail view, and 11616 also shows
							// a toast. 11612 shows an error and finishes the activity. 11613 and
							// 11614 show the same error and keep the screen open. Any other id is
							// ignored.
							switch (taskId) {
							case 11615:
								// 跳转到详情
								goToDetail(record.getMeasureUID());
								break;
							case 11612:
								ErrorDialogManager
										.showError(
												measureActivity,
												13,
												11450);
								measureActivity.finish();
								break;
							case 11613:
								ErrorDialogManager
										.showError(
												measureActivity,
												13,
												11451);
								break;
							case 11614:
								ErrorDialogManager
										.showError(
												measureActivity,
												13,
												11451);
								break;
							case 11616:
								goToDetail(record.getMeasureUID());
								ToastUtils.show(getActivity(), R.string.txt_content_error_1106);
								break;
							default:
								break;
							}

						}

					});
		}

		stopPlayback();
		measureActivity.onMeasureSaved();
	}

	/**
	 * 本界面负责为 Record 及其相关属性赋值
	 * 
	 * @param mEarTemperatureValue
	 * @param ActualMeasureTime
	 *            测量时间
	 */
	private void saveMeasure(String mEarTemperatureValue, Long ActualMeasureTime) {

		// The UID is derived from the measurement time, so the same time yields the same UID,
		// which goToDetail later uses to find the record.
		String uid = UnitConverter.createMeasureUID(ActualMeasureTime);
		// 设置耳温
		record.setTemperature(Float.valueOf(mEarTemperatureValue));
		// 设置日志文本
		record.setReadme(null);
		// 设置数据是否标记
		record.setDivider(false);
		// 设置本次测量的UID
		record.setMeasureUID(uid);
		// 设置数据状态
		record.setStateFlag(1);
		// 设置数据标志（用于和服务端交互）
		record.setActionFlag(1001);
		// 设置当前允许测量段
		record.setValueType(EarTemperature.MeasureSection.Ear.getValue());

		// Runs only after every field above is set, so the evaluation sees the complete record.
		MeasureManager.getInstance().evaluate(record);
		// An IllegalArgumentException from the location lookup leaves the record without a
		// location instead of aborting the save.
		try {
			record.setLocation(CloudLocationClient.getInstance().getLocation());
		} catch (IllegalArgumentException e) {
			record.setLocation(null);
		}
		record.invalidate();
	}

	private void goToDetail(String measureUID) {
		// The contact stored under "key_cp" is what EarTemperatureResultFragment reads in onAttach
		// to decide whether another person's record is being viewed.
		TemporaryData.save("key_cp", getProxy().getContact());

		EarTemperatureModule module = (EarTemperatureModule) CloudMeasureModuleCentreRoot
				.getInstance().obtainCurrent(MeasureType.ET);
		module.toSingleDetail(getActivity(), measureUID, false);
		// This activity finishes after the detail screen is launched, so back navigation skips the
		// result screen.
		getActivity().finish();
	}

	/**
	 * 刷新页面
	 * 
	 */
	private void updateViews() {
		if (!measureActivity.isSelfMode()) {
			hintText.setText(getString(R.string.single_result_hint_test));
		} else {
			hintText.setText(getString(R.string.single_result_hint));
		}

		temperatureText.setText(record.getTemperatureDisplay());
		// Status values 1 to 4 choose the red, green, blue and yellow icons in that order. Any
		// other value keeps the layout's default image.
		int status = record.getAbnormal();
		if (status == 1)
			abnormalImage.setImageResource(R.drawable.icon_temperature_red);
		else if (status == 2)
			abnormalImage.setImageResource(R.drawable.icon_temperature_green);
		else if (status == 3)
			abnormalImage.setImageResource(R.drawable.icon_temperature_blue);
		else if (status == 4)
			abnormalImage.setImageResource(R.drawable.icon_temperature_yellow);

	}

	/**
	 * 绑定各个事件监听器
	 * 
	 */
	private void bindListeners() {
		completeLayout.setOnClickListener(this);
		retakeLayout.setOnClickListener(this);
		readmeEdit.addTextChangedListener(new TextChangeWatcher(getActivity(),
				readmeEdit));
		// Size and scroll changes of this layout reach ScrollChangeListener, which toggles the
		// abnormal icon through the handler.
		scrollLayout.setOnSizeChangedListener(new ScrollChangeListener(this));
	}

	/***
	 * 播放音乐
	 */
	@Override
	protected synchronized void resumePlayback() {

		boolean isTestUser;// : 标志当前是否测试用户 true 是 ，false 否
		boolean isAllowPlayback;// : 标志当前用户是否允许播放Flag
		// Plays only when the account and its flag exist and either developer mode is on or flag
		// bit 0 is set while the activity is not in self mode. With no account or flag, nothing
		// happens.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account != null && account.getFlag() != null) {
			isAllowPlayback = FlagHelper.getSetValueInFlag(account.getFlag(), 0);
			// 是否是测试用户
			isTestUser = !measureActivity.isSelfMode() ? true
					: false;
			/**
			 * 在测量结果界面播放音频提醒，如果用户在设置界面关闭提示，将不再播放
			 */
			if (AppConfig.developerMode || (isAllowPlayback && isTestUser)) {
				startPlayback();
			}
		}

	}

	/**
	 * 是否允许播放音频
	 */
	@Override
	protected boolean shouldKeepAlive() {
		boolean isTestUser;// : 标志当前是否测试用户 true 是 ，false 否
		boolean isAllowPlayback;// : 标志当前用户是否允许播放Flag
		// Uses the same condition as resumePlayback. It returns false when there is no account or
		// flag.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account != null && account.getFlag() != null) {
			isAllowPlayback = FlagHelper.getSetValueInFlag(account.getFlag(), 0);
			// 是否是测试用户
			isTestUser = !measureActivity.isSelfMode() ? true
					: false;
			if (AppConfig.developerMode || (isAllowPlayback && isTestUser)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据测量的结果获取相应的音频文件
	 * 
	 * @return
	 */
	@Override
	protected List<Media> getMediaList() {
		// Each raw resource id built from the displayed temperature string becomes one Media, in
		// the builder's order. If the builder returns no ids, the list is empty.
		List<Media> list = new ArrayList<Media>();
		List<Integer> resourceList = ResourceIdBuilder.buildStringIds(record
				.getTemperatureDisplay());
		for (Integer resId : resourceList) {
			Media media = new Media();
			media.setRawId(resId);
			list.add(media);
		}
		return list;

	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void goBack() {
		// Finishes the activity directly, so the reading is neither uploaded nor saved.
		getActivity().finish();
	}
}
