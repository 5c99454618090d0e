package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import rx.Subscriber;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureDataController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature.MeasureSection;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.Calendar;

public class EarTemperatureFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener {
	MeasureActivity measureActivity;
	/**
	 * Created only when null in onCreateView, so the same controller survives a view being
	 * recreated on this instance.
	 */
	EarTemperatureDataController dataController;
	
	private RadioButton oralCavityRadio;//口腔
	private RadioButton earRadio;//耳腔
	private RadioButton armpitRadio;//腋下
	private RadioButton anusRadio;//肛腔
	
	
	private RadioGroup sectionGroup; //部位布局
	private LinearLayout sectionLayout;//体温部位选择布局
	
	
	TextView temperatureText;
	private TextView timeText;
	private TextView dateText;
	private LinearLayout supplementLayout;
	/**
	 * 小贴士
	 */
	private LinearLayout tipLayout;

	/**
	 * 当前的个人VIEW
	 */
	private LinearLayout contactLayout;

	/**
	 * 这个变量在集成的Activity中传入
	 */
	private boolean isSupplement = false;

	/**
	 * Nothing in this class assigns it, so createMeasure always receives null here.
	 */
	private String measureUid = null;

    /**
     * Default site, also used by onCheckedChanged for any unknown button id; its value ends up in
     * the record through setValueType.
     */
    private MeasureSection measureSection=MeasureSection.OralCavity;//测量部位
	EarTemperature measure;

	/**
	 * Read back by Calendar.set as year, month, day and hour, minute, so the month is zero-based
	 * as Calendar expects.
	 */
	private int[] dateParts = new int[3];
	private int[] timeParts = new int[2];
    private View rootView;
    private TextView hintView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_eartemperature, container, false);
		sectionGroup=(RadioGroup) rootView.findViewById(R.id.rgtipsposition);
		oralCavityRadio= (RadioButton)rootView.findViewById(R.id.rbhaozi);//口腔
		earRadio=(RadioButton) rootView.findViewById(R.id.rberduo);//耳腔
		armpitRadio=(RadioButton) rootView.findViewById(R.id.rbyexia);//腋下
		anusRadio=(RadioButton)rootView.findViewById(R.id.rbgang);//肛腔
		
		temperatureText = (TextView) rootView.findViewById(R.id.temperature_text);
		timeText = (TextView) rootView.findViewById(R.id.today_edit_time);
		dateText = (TextView) rootView.findViewById(R.id.today_edit_date);
		supplementLayout = (LinearLayout) rootView.findViewById(R.id.mc_auto_layout);
		tipLayout = (LinearLayout) rootView.findViewById(R.id.llta_layout);
		contactLayout = (LinearLayout) rootView.findViewById(R.id.llself);
		sectionLayout=(LinearLayout)rootView.findViewById(R.id.ge_layout);
		hintView=(TextView) rootView.findViewById(R.id.measure_notice_info);
		

		// The same arrays are later handed to the date and time pickers, so the views and the
		// saved timestamp stay in step.
		PickerDialogs.initDateTimeViews(dateText, timeText, dateParts, timeParts);

		if (dataController == null) {
			dataController = new EarTemperatureDataController();
		}

		return rootView;
	}

	@Override
	protected void onCloudFirstTimeLaunched() {
		super.onCloudFirstTimeLaunched();

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without the key the mode stays false (normal measurement).
			if (bundle.containsKey("key_is_supplement_measurement_data")) {
				isSupplement = bundle.getBoolean("key_is_supplement_measurement_data");
			}
		}

		if (AppConfig.DEBUG) {
			ToastUtils.show(getActivity(), "isSupplementMode:" + isSupplement);
		}

		// In supplement mode the hint set here also becomes the title of the triple digit picker
		// in showDigitPicker.
		if (isSupplement) {
			supplementLayout.setVisibility(View.VISIBLE);
			hintView.setText(getString(R.string.tv_copy_to_bbt));  
			temperatureText.setHint(getString(R.string.hint_measure_interface_input_temperature));
		} else {
			supplementLayout.setVisibility(View.GONE);
			temperatureText.setHint(getString(R.string.tv_ear_temperature));
		}
		
		// The section selector is only ever made visible here; it stays as the layout defines it
		// when the extra is false or missing.
		Boolean isShow = measureActivity.getMeasureProxy().getExtra("ear_is_show_section_selector", false);
		if (isShow) {
			sectionLayout.setVisibility(View.VISIBLE);
		}

		// Listeners are wired here, so the views do not react to taps until this first-launch
		// callback has run.
		temperatureText.setOnClickListener(this);
		dateText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		tipLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		sectionGroup.setOnCheckedChangeListener(this);
	}
    
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbhaozi://口腔
			measureSection=MeasureSection.OralCavity;
			break;
		case R.id.rberduo://耳朵
			measureSection=MeasureSection.Ear;
			break;
		case R.id.rbyexia://腋下
			measureSection=MeasureSection.Armpit;
			break;
		case R.id.rbgang://肛腔
			measureSection=MeasureSection.Anus;
			break;
		default:
			measureSection=MeasureSection.OralCavity;
			break;
		}
	}
	
	@Override
	protected void onCloudSaveState(Bundle outState) {
		super.onCloudSaveState(outState);
		outState.putBoolean("key_is_supplement_measurement_data", isSupplement);
		// The entered value is saved as display text and put back verbatim on restore.
		outState.putString("et_value", temperatureText.getText().toString());
	}

	@Override
	protected void onCloudRestoreState(Bundle savedInstanceState) {
		super.onCloudRestoreState(savedInstanceState);
		// Restores only when a saved value exists; the supplement flag is read together with it.
		if (savedInstanceState != null && savedInstanceState.containsKey("et_value")) {
			isSupplement = savedInstanceState.getBoolean("key_is_supplement_measurement_data");
			temperatureText.setText(savedInstanceState.getString("et_value"));
		}
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_navigation, null);
		TextView actionbarText = (TextView) customActionBarView.findViewById(R.id.actionbarText);

		if (isSupplement) {
			actionbarText.setText(R.string.title_eartemperature);
		} else {
			if (getProxy().getContact() != null) {
				actionbarText.setText(getProxy().getContact().getDisplayName());
			}
		}

		ImageButton leftButton = (ImageButton) customActionBarView.findViewById(R.id.bt_left);
		leftButton.setImageResource(R.drawable.back_selector);
		leftButton.setOnClickListener(this);

		// The right button is the confirm action, handled as bt_right in onClick.
		ImageButton rightButton = (ImageButton) customActionBarView.findViewById(R.id.bt_right);
		rightButton.setImageResource(R.drawable.confirm_selector);
		rightButton.setOnClickListener(this);

		actionBar.setCustomView(customActionBarView, lp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	private String temperatureValue;

	private void saveMeasure() {
		hideKeyboard();

		Bundle bundle = null;
		temperatureValue = temperatureText.getText().toString().trim();

		// Empty input shows an error dialog and nothing is passed to the activity.
		if (TextUtils.isEmpty(temperatureValue)) {
			ErrorDialogManager.showError(measureActivity, 13, 11414);
			return;
		} else {
			bundle = new Bundle();
			// Uses the same "temperatue" key as AudioMeasureFragment, so both screens hand results
			// over in one bundle format.
			bundle.putString("temperatue", this.temperatureValue);
		}

		java.util.Calendar c = Calendar.getInstance();
		// Calendar.set leaves seconds and milliseconds at the current clock's values, so the
		// stored time is not rounded to the minute.
		c.set(dateParts[0], dateParts[1], dateParts[2], timeParts[0], timeParts[1]);
		bundle.putLong("measureTime", c.getTimeInMillis());
		measureActivity.showResult(bundle);
	}

	final void uploadMeasure() {
		Float tempearature = null;

		String temperatureValue = temperatureText.getText().toString().trim();

		if (TextUtils.isEmpty(temperatureValue)) {
			// The same empty input gets a different error code depending on whether this is an
			// input entry.
			boolean isInputMeasure = measureActivity.getMeasureProxy().getExtra("key_is_input_entry", false);

			if (isInputMeasure) {
				ErrorDialogManager.showError(measureActivity, 13, 11414);
			} else {
				ErrorDialogManager.showError(measureActivity, 13, 11416);
			}

			return;
		} else {
			// Parses the trimmed text directly; a value that is not numeric would throw
			// NumberFormatException here.
			tempearature = Float.valueOf(temperatureText.getText().toString().trim());
		}

		java.util.Calendar c = Calendar.getInstance();
		c.set(dateParts[0], dateParts[1], dateParts[2], timeParts[0], timeParts[1]);
		measure = dataController.createMeasure(measureUid, tempearature, c.getTimeInMillis());
		// The chosen body site is stored on the record before it is evaluated and saved.
		measure.setValueType(measureSection.getValue());
		MeasureManager.getInstance().evaluate(measure);

		// Self-entry (set by startContactMeasure) uploads with the current account's token;
		// otherwise the record is saved for the proxy's contact.
		if (getProxy().isSelfEnter()) {

			dataController.uploadMeasure(getActivity(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), getProxy().getIndex(), measure,
					new Subscriber<EarTemperature>() {

						@Override
						public void onNext(EarTemperature result) {
							handleResult(result);
						}

						@Override
						public void onCompleted() {
							// The activity closes only when the upload completes; on error a toast
							// is shown and the screen stays open.
							measureActivity.finish();
						}

						@Override
						public void onError(Throwable error) {
							ToastUtils.show(getActivity(), "数据上传失败");
						}

						public void handleResult(EarTemperature result) {

						}

					});
		} else {

			dataController.saveMeasure(getProxy().getContact(), measure, new TaskCallback() {

				@Override
				public void onTaskEvent(int eventID, Object info) {
					// The task can report after the screen has closed; such events are dropped.
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}

					switch (eventID) {
					// Event 11612 shows an error and closes the activity, 11613 and 11614 show an
					// error only, and 11615 and 11616 store the contact and go back, with 11616
					// also confirming with a toast.
					case 11612:
						ErrorDialogManager.showError(measureActivity, 13, 11450);
						measureActivity.finish();
						break;
					case 11613:
						ErrorDialogManager.showError(measureActivity, 13, 11451);
						break;
					case 11614:
						ErrorDialogManager.showError(measureActivity, 13, 11451);
						break;
					case 11615:
						saveContact(measure.getMeasureUID());
						break;
					case 11616:
						saveContact(measure.getMeasureUID());
						ToastUtils.show(getActivity(), R.string.toast_save_success);
						break;

					default:
						break;
					}

				}

			});
		}

		// Runs right after the upload or save is started, without waiting for the callback.
		hideKeyboard();
		measureActivity.onMeasureSaved();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			goBack();
			break;
		case R.id.bt_right:
			// Input entry saves at once without confirmation; other modes ask first and then
			// upload.
			boolean isInputMeasure = measureActivity.getMeasureProxy().getExtra("key_is_input_entry", false);
			// 手动录入时
			if (isInputMeasure) {
				saveMeasure();
			} else {
				ActionConfirmDialog.show("rightButton", new OnFinishedListener() {

					@Override
					public void onFinished() {
						uploadMeasure();
					}

				});
			}
			break;
		case R.id.temperature_text:
			// Supplement mode uses the three-part picker with hundredths; other modes use the
			// one-decimal Celsius picker.
			if (isSupplement) {
				showDigitPicker();
				return;
			}
			showCelsiusPicker();
			break;
		case R.id.today_edit_date:
			showDatePicker();
			break;
		case R.id.today_edit_time:
			showTimePicker();
			break;
		case R.id.llta_layout:
			showTip();
			break;
		case R.id.llself:
			startContactMeasure(measureActivity.getMeasureProxy().getContact());
			break;

		default:
			break;
		}
	}

	public void showTip() {
		if (AppConfig.DEBUG) {
			ToastUtils.show(getActivity(), "Tip: measure time ");
		}
		// Returns to the measuring step instead of opening a separate tip screen.
		measureActivity.returnToMeasure(null);
	}

	/**
	 * Builds a fresh BBT measure proxy for the given contact, marks it as self-entry, closes this
	 * activity without animation and opens a new MeasureActivity carrying the proxy. result must
	 * not be null, since its id is read.
	 */
	public void startContactMeasure(ContactPerson result) {
		AbstractMeasureProxy measureProxy = MeasureModuleHelper.getModule(MeasureType.BBT).getMeasureFragmentProxy();
		measureProxy.putExtra("key_is_supplement_measurement_data", false);

		measureProxy.putExtra("key_measuretype", "measure");
		measureProxy.putExtra("key_is_input_entry", false);
		measureProxy.putExtra("bbt_is_show_section_selector", true);
		measureProxy.putExtra("key_measure_entry", "temperature");
		measureProxy.setContact(result);
		measureProxy.setIndex(result.getContactPersonID());
		measureProxy.setSelfEnter(true);

		Intent data = new Intent(getActivity(), MeasureActivity.class);
		data.putExtra(AbstractMeasureProxy.class.getCanonicalName(), measureProxy);

		// The transition override is applied both before and after finish, and the intent flag
		// disables animation, so the swap has no visible transition.
		getActivity().overridePendingTransition(0, 0);
		data.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getActivity().finish();
		getActivity().overridePendingTransition(0, 0);
		startActivity(data);
	}

	/**
	 * Device messages have no effect on this manual-entry screen.
	 */
	@Override
	public void handleMessage(Message msg) {

	}

	/**
	 * date
	 */
	private void showDatePicker() {
		PickerDialogs.showDatePickerWithViews(getActivity(), dateText, timeText, dateParts, timeParts);
	}

	/**
	 * time
	 */
	private void showTimePicker() {
		PickerDialogs.showTimePickerWithViews(getActivity(), timeText, null, dateParts, timeParts);
	}

	/**
	 * Number Picker
	 */
	private void showDigitPicker() {

		String desc = "";
		int originDigitCount = 0;
		// °C temperature picker
		originDigitCount = (int) (100 * (temperatureText.getText().toString().isEmpty() ? 37f : Float.valueOf(temperatureText.getText().toString())));

		String entry = measureActivity.getMeasureProxy().getExtra("key_measure_entry", "bbt");

		if (entry.equals("bbt")) {
			desc = getString(R.string.hint_measure_interface_input_bbt);
		} else {
			desc = getString(R.string.hint_measure_interface_input_temperature);
		}

		int[] init = new int[] { originDigitCount / 100, (originDigitCount / 10) % 10, originDigitCount % 10 };
		// The first wheel spans whole degrees from 32 to 43, and the other two span single digits
		// from 0 to 9.
		int[] min = new int[] { 32, 0, 0 };
		int[] max = new int[] { 43, 9, 9 };
		Dialog d = NumberPickerDialog.showTriplePicker(getActivity(), temperatureText.getHint().toString(), getString(R.string.tv_ear_temperature_desc), init, min, max,
				new PickerCallback() {

					@Override
					public void onConfirm(Object result) {
						// The picked value is rounded to two decimals before it is shown.
						temperatureText.setText(UnitConverter.round(Float.parseFloat(String.valueOf(result)), 2).toString());
					}

					@Override
					public void onCancel() {
					}
				});
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Widens the dialog to 90% of the screen width, for example 972 px on a 1080 px wide
		// screen.
		d.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void showCelsiusPicker() {
		int originDigitCount = 0;
		// °C temperature picker

		originDigitCount = (int) (10 * (temperatureText.getText().toString().isEmpty() ? 37f : Float.valueOf(temperatureText.getText().toString())));

		NumberPickerDialog.showDecimalPicker(getActivity(), originDigitCount, 32f, 42.2f, getString(R.string.tv_ear_temperature), getString(R.string.tv_ear_temperature_desc), 10f, 1,
				new PickerCallback() {

					@Override
					public void onConfirm(Object result) {
						temperatureText.setText(String.valueOf(result));
					}

					@Override
					public void onCancel() {
					}
				});

	}

	private void saveContact(String measureUid) {
		// Stores the current contact under "key_cp" in TemporaryData before leaving the screen.
		TemporaryData.save("key_cp", getProxy().getContact());

		this.goBack();
	}

	@Override
	public void goBack() {
		// Input entry returns to measuring. Otherwise the supplement extra (not the isSupplement
		// field) decides: true finishes the activity, false returns to measuring.
		boolean isInputMeasure = measureActivity.getMeasureProxy().getExtra("key_is_input_entry", false);
		if (isInputMeasure) {
			measureActivity.returnToMeasure(null);
		} else {
			boolean isSupplement = measureActivity.getMeasureProxy().getExtra("key_is_supplement_measurement_data", false);
			if (isSupplement) {
				getActivity().finish();
			} else {
				measureActivity.returnToMeasure(null);
			}
		}
	}
}
