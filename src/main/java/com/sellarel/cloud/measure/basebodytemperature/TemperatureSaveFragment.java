/*
 * Confirms a new temperature reading and saves it either as a base body temperature record or as
 * an ear temperature record. onActivityCreated reads the temperature text, measure time and
 * optional measure section from the arguments, then builds and evaluates both record types from
 * the same value. A radio button picks which type to save, and its preset depends on self or proxy
 * mode, the entry extra, the section, the hour, the pregnancy state and that day's count. Tapping
 * the save area asks for confirmation, then uploads the chosen record. A self entry goes through a
 * token-based Subscriber; a reading for a contact goes through a TaskCallback whose result codes
 * lead to the matching detail page or to error dialogs.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.TextChangeWatcher;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTContactPersonController;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureDataController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.CustomLinearLayout;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.mcloud.util.UnitConverter;

import rx.Subscriber;

public class TemperatureSaveFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Created in onActivityCreated; its cache also supplies the day's record count used in
	 * refreshSelection.
	 */
	private BBTContactPersonController bbtUploader;
	private EarTemperatureDataController earUploader;

	MeasureActivity measureActivity;
	/**
	 * Created with the fragment and filled by saveBbtRecord; earRecord stays null until
	 * onActivityCreated builds it.
	 */
	BaseBodyTemperature bbtRecord = new BaseBodyTemperature();
	EarTemperature earRecord = null;

	private TextView temperatureText;

	private CleanableEditText readmeEdit;
	private LinearLayout completeLayout;
	private CustomLinearLayout contentLayout;

	private RadioButton bbtRadio, earRadio;
	/**
	 * Its checked button decides which upload runs after confirmation.
	 */
	RadioGroup sectionRadioGroup;
	/**
	 * 耳温类型（口腔/耳膜等）
	 */
	private EarTemperature.MeasureSection measureSection = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.measureActivity = (MeasureActivity) activity;
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_1_normal, null);

		TextView title = (TextView) actionbarView
				.findViewById(R.id.textView_Title);
		// The title shows the contact's display name only when the proxy has a contact; otherwise
		// it keeps the layout text.
		if (getProxy().getContact() != null) {
			title.setText(getProxy().getContact()
					.getDisplayName());
		}

		ImageButton leftButton = (ImageButton) actionbarView
				.findViewById(R.id.imageButton_Left);
		leftButton.setImageResource(R.drawable.nav_reply_selector);
		leftButton.setOnClickListener(this);

		ImageButton rightButton = (ImageButton) actionbarView
				.findViewById(R.id.imageButton_Rigth2);
		rightButton.setImageResource(R.drawable.nav_delete_selector);
		rightButton.setOnClickListener(this);

		if (AppConfig.DEBUG) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			if (measureActivity.getMeasureProxy().isMeasureMode()){
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
		}

		rightButton.setVisibility(View.GONE);

		actionBar.setCustomView(actionbarView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.amw_activity_bodybasetemperature_measure_add,
				container, false);

		temperatureText = (TextView) rootView
				.findViewById(R.id.amw_baseTemperature_temperature);
		readmeEdit = (CleanableEditText) rootView
				.findViewById(R.id.amw_baseTemperature_readmeET);
		completeLayout = (LinearLayout) rootView
				.findViewById(R.id.ab_save_AL);
		contentLayout = (CustomLinearLayout) rootView
				.findViewById(R.id.amw_temperature_add_CL);

		bbtRadio = (RadioButton) rootView.findViewById(R.id.rb_bbt);
		earRadio = (RadioButton) rootView.findViewById(R.id.rb_ear);
		sectionRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.rg_type);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bbtUploader = new BBTContactPersonController();
		earUploader = new EarTemperatureDataController();

		// The arguments must be present, and "bbt" must hold a number, because Float.valueOf
		// throws on null or non-numeric text. A missing "measureTime" reads as 0 from the Bundle.
		String temperature = this.getArguments()
				.getString("bbt");
		Long measureTime = this.getArguments().getLong(
				"measureTime");

		// Maps the section int to its enum by comparing against each getValue(). Example: a value
		// equal to Ear.getValue() gives Ear, while an unmatched value or a missing key gives
		// OralCavity.
		if (getArguments().containsKey(
				EarTemperature.KEY_TEMPERATURE_MEASURE_SECTION)) {
			int section = getArguments().getInt(
					EarTemperature.KEY_TEMPERATURE_MEASURE_SECTION);
			if (section == EarTemperature.MeasureSection.OralCavity.getValue()) {
				measureSection = EarTemperature.MeasureSection.OralCavity;

			} else if (section == EarTemperature.MeasureSection.Ear.getValue()) {
				measureSection = EarTemperature.MeasureSection.Ear;

			} else if (section == EarTemperature.MeasureSection.Armpit
					.getValue()) {
				measureSection = EarTemperature.MeasureSection.Armpit;

			} else if (section == EarTemperature.MeasureSection.Anus.getValue()) {
				measureSection = EarTemperature.MeasureSection.Anus;

			} else {
				measureSection = EarTemperature.MeasureSection.OralCavity;
			}
		} else {
			measureSection = EarTemperature.MeasureSection.OralCavity;
		}

		// The ear record uses the same parsed temperature and time as the base body temperature
		// record, and its value type carries the section code.
		earRecord = earUploader.createMeasure(null,
				Float.valueOf(temperature), measureTime);
		earRecord.setValueType(measureSection.getValue());

		// Both records are evaluated up front so whichever one the user picks is ready to upload.
		MeasureManager.getInstance().evaluate(earRecord);

		// Order matters: refreshSelection reads bbtRecord's display value and measure time, so the
		// record must be filled first.
		saveBbtRecord(temperature, measureTime);
		refreshSelection();
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_Left: {
			goBack();
		}
			break;

		case R.id.ab_save_AL: {
			// After confirmation, any state other than rb_bbt being checked, including no
			// selection, uploads the ear record.
			ActionConfirmDialog.show("et_measure_bottom_completeLL",
					new OnFinishedListener() {
						@Override
						public void onFinished() {
							if (sectionRadioGroup.getCheckedRadioButtonId() == R.id.rb_bbt) {
								uploadBbtRecord();
							} else {
								uploadEarRecord();
							}
						}
					});

		}
			break;
		}

	}

	/**
	 * 保存基础体温记录
	 */
	final void uploadBbtRecord() {

		// The note is trimmed and copied into the record only at save time.
		String readme = readmeEdit.getText().toString().trim();
		bbtRecord.setReadme(readme);

		// Self entry uploads with the account's access token and the proxy index. Completion
		// finishes the activity, an error shows a toast, and each emitted record goes to onSaved,
		// which has an empty body. The return keeps the contact path from also running.
		if (getProxy().isSelfEnter()) {
			AccountProxy accountProxy = AccountProxy.getInstance();
			Account account = accountProxy.getCurrentAccount();
			bbtUploader.uploadMeasure(getActivity(), account.getAccessToken(),
					getProxy().getIndex(), bbtRecord,
					new Subscriber() {

						@Override
						public void onCompleted() {
							measureActivity.finish();
						}

						@Override
						public void onError(Throwable throwable) {
							ToastUtils.show(getActivity(), "数据上传失败");
						}

						@Override
						public void onNext(Object returnObj) {
							BaseBodyTemperature bbtRecord = (BaseBodyTemperature) returnObj;
							onSaved(bbtRecord);

						}

						public void onSaved(BaseBodyTemperature record) {

						}
					});
			return;
		}

		// Result codes are handled as follows. 11615 and 11616 open the detail page, and 11616
		// also shows the abnormal tip. 11612 shows error 11450 and finishes the activity. 11613
		// and 11614 show error 11451 and stay on the page. Any other code is ignored.
		bbtUploader.saveMeasureForPerson(getProxy().getContact(),
				bbtRecord, new TaskCallback() {
					@Override
					public void onTaskEvent(int what, Object obj) {
						if (getActivity() == null || getActivity().isFinishing())
							return;
						switch (what) {
						case 11615: {

							toBbtDetail(bbtRecord.getMeasureUID());
						}
							break;

						case 11616: {
							toBbtDetail(bbtRecord.getMeasureUID());
							ToastUtils.show(getActivity(),
									R.string.measure_abnormal_tip);
						}
							break;
						case 11612: {
							ErrorDialogManager
									.showError(
											measureActivity,
											13,
											11450);
							measureActivity.finish();
						}

							break;
						case 11613: {
							ErrorDialogManager
									.showError(
											measureActivity,
											13,
											11451);
						}

							break;
						case 11614: {
							ErrorDialogManager
									.showError(
											measureActivity,
											13,
											11451);
						}

							break;

						}

					}

				});

	}

	/**
	 * 保存耳温记录
	 */
	final void uploadEarRecord() {

		// Mirrors uploadBbtRecord for the ear record, with the same self-entry path and the same
		// result-code handling.
		String readme = readmeEdit.getText().toString().trim();
		earRecord.setReadme(readme);

		if (getProxy().isSelfEnter()) {
			AccountProxy accountProxy = AccountProxy.getInstance();
			Account account = accountProxy.getCurrentAccount();
			earUploader.uploadMeasure(getActivity(), account.getAccessToken(),
					getProxy().getIndex(), earRecord,
					new Subscriber() {

						@Override
						public void onCompleted() {
							measureActivity.finish();
						}

						@Override
						public void onError(Throwable throwable) {
							ToastUtils.show(getActivity(), "数据上传失败");
						}

						@Override
						public void onNext(Object returnObj) {

							onSaved((EarTemperature) returnObj);

						}

						public void onSaved(EarTemperature record) {

						}
					});
			return;
		}

		earUploader.saveMeasure(getProxy().getContact(),
				earRecord, new TaskCallback() {
					@Override
					public void onTaskEvent(int what, Object obj) {
						if (getActivity() == null || getActivity().isFinishing())
							return;
						switch (what) {
						case 11615: {

							toEarDetail(earRecord.getMeasureUID());
						}
							break;

						case 11616: {
							toEarDetail(earRecord.getMeasureUID());
							ToastUtils.show(getActivity(),
									R.string.measure_abnormal_tip);
						}
							break;
						case 11612: {
							ErrorDialogManager
									.showError(
											measureActivity,
											13,
											11450);
							measureActivity.finish();
						}

							break;
						case 11613: {
							ErrorDialogManager
									.showError(
											measureActivity,
											13,
											11451);
						}

							break;
						case 11614: {
							ErrorDialogManager
									.showError(
											measureActivity,
											13,
											11451);
						}

							break;

						}

					}

				});

	}

	private void saveBbtRecord(String temperature, Long measureTime) {
		// The measure UID comes from the measure time, so detail pages can later find the record
		// by it.
		String measureUid = UnitConverter.createMeasureUID(measureTime);
		bbtRecord.setTemperature(Float.valueOf(temperature));
		bbtRecord.setReadme(null);
		bbtRecord.setDivider(false);
		bbtRecord.setMeasureUID(measureUid);
		bbtRecord.setStateFlag(1);
		bbtRecord.setActionFlag(1001);

		// Evaluated after the temperature is set, since the evaluation runs on the filled record.
		MeasureManager.getInstance().evaluate(bbtRecord);

		// 定位坐标的赋值
		try {
			// IllegalArgumentException
			bbtRecord.setLocation(CloudLocationClient.getInstance()
					.getLocation());
		} catch (IllegalArgumentException e) {
			// When the location client throws IllegalArgumentException, the record is saved
			// without a location instead of failing.
			bbtRecord.setLocation(null);
		}

		bbtRecord.invalidate();
	}

	private void toBbtDetail(String measureUid) {
		// The contact is placed under "key_cp" before opening the detail page, because the detail
		// fragment reads that key to decide whose data it shows. The measuring activity is
		// finished afterwards.
		TemporaryData.save("key_cp", getProxy().getContact());
		((BBTModule) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(
				MeasureType.BBT)).toSingleDetail(getActivity(), measureUid,
				false);
		getActivity().finish();
	}

	private void toEarDetail(String measureUid) {
		TemporaryData.save("key_cp", getProxy().getContact());
		((EarTemperatureModule) CloudMeasureModuleCentreRoot.getInstance()
				.obtainCurrent(MeasureType.ET)).toSingleDetail(getActivity(),
				measureUid, false);
		getActivity().finish();
	}

	/**
	 * 刷新选择
	 */
	private void refreshSelection() {

		temperatureText.setText(bbtRecord.getTemperatureDisplay());

		// The first eight characters of the measure-time helper string serve as the day key for
		// counting that day's stored records.
		String measureTime = bbtRecord.getMeasureTimeHelp().substring(0, 8);
		int number = ((BBTCache) bbtUploader.getCache()).readDayDatas(measureTime);

		// In proxy mode only the ear type can be chosen.
		if (!measureActivity.isSelfMode()) { // 代人测量只能保存耳温
			bbtRadio.setEnabled(false);
			earRadio.setChecked(true);

		} else { // 本人测量

			// Both extras read the same key with different defaults. If the key is "task",
			// entry_bbt matches and the base body temperature type is forced. If the key is "bbt"
			// or "temperature", the second branch runs. If the key is absent, entry_bbt is "bbt"
			// and entry_temperature is "task", so neither branch runs and the radios keep their
			// layout state.
			String entry_bbt = measureActivity.getMeasureProxy().getExtra(
					"key_measure_entry", "bbt");
			String entry_temperature = measureActivity.getMeasureProxy()
					.getExtra("key_measure_entry",
							"task");

			if ("task".equals(entry_bbt)) { // 由任务条目跳转而来
				earRadio.setEnabled(false);
				bbtRadio.setChecked(true);

			} else if ("bbt".equals(entry_temperature)
					|| "temperature"
							.equals(entry_temperature)) {
				// A section other than the mouth rules out the base body temperature type.
				if (measureSection != EarTemperature.MeasureSection.OralCavity) {
					bbtRadio.setEnabled(false);
					earRadio.setChecked(true);
				}else  { // 如果是口腔
					boolean isPregnancyState = AccountProxy.getInstance()
							.getCurrentAccount().getBabyPregnancyState() != 0;
					
					// The measure time is multiplied by 1000 to get milliseconds. Index 3 of
					// toDateFields is the hour of day.
					int hourOfDay = DateUtils.toDateFields( bbtRecord.getMeasureTime() * 1000 )[ 3 ];
					// Example: 09:xx, pregnancy state 0 and no reading yet that day selects BBT.
					// 10:00 or later, an existing reading that day, or a nonzero pregnancy state
					// selects ear instead.
					if( !isPregnancyState && hourOfDay < 10 && number == 0){// 非孕期且当天尚无基础体温数据时默认选中基础体温
						bbtRadio.setChecked(true );
						earRadio.setChecked(false);
					}else{	
						earRadio.setChecked(true);
						bbtRadio.setChecked(false);
					}
				}
			}
		}

	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// Listeners are bound after the selection is set, so the preset selection is in place
		// before any tap is handled.
		completeLayout.setOnClickListener(this);

		readmeEdit.addTextChangedListener(new TextChangeWatcher(getActivity(),
				readmeEdit));
	}

	@Override
	public void goBack() {
		// Going back closes the whole measuring activity, not just this fragment.
		getActivity().finish();// 关闭页面
	}
}
