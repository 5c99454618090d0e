/*
 * Drives the weight scale's connection screen inside a MeasureActivity: it chooses a measuring
 * mode, shows the connection status and moves on to the measuring page once the scale is ready.
 * onActivityCreated calls initMeasureMode, which either shows a mode dialog or goes to
 * dispatchMeasureState; that method opens the profile-completion fragment or updates the status
 * and calls handleBluetoothState. handleMessage turns handler codes into status text, error
 * dialogs, device-list dialog changes or the body-fat setup in prepareBodyFatData. alertShown,
 * alertDialog and deviceDialog are shared across these paths, so each error dialog appears once
 * and only one device dialog exists at a time.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.ImageAnimator;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.comp.detect.adapter.ShowDeviceAdapter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureGuideActivity;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogColors;
import com.sellarel.component.PopBottomDialog;
import com.sellarel.component.PopBottomItem;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.background.bodyfat.BFData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WeightConnectFragment extends MeasureGenericFragment<WeightMeasureController> implements
		View.OnClickListener {

	private ImageView statusImage;
	private ImageView indicatorImage;
	private TextView statusText;
	/**
	 * Set in onAttach by a cast, so the hosting activity must be a MeasureActivity or attaching
	 * throws ClassCastException.
	 */
	MeasureActivity measureActivity;
	LayoutInflater inflater;

	LinearLayout infoLayout;

	private TextView heightText, guideText;

	private TextView increaseText, decreaseText;

	private LinearLayout heightLayout;

	RelativeLayout measureLayout;
	
	/**
	 * While this dialog is showing, handleMessage drops every message, so no status or dialog
	 * changes happen before a mode is picked.
	 */
	private PopBottomDialog modeDialog;

	int pendingCount = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.measureActivity = (MeasureActivity) activity;
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.base_activity_mananger_actionbar, null);

		LinearLayout mTitleLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_title);
		TextView mTitleText = (TextView) contentView
				.findViewById(R.id.textView_title);

		mTitleText.setTextColor(getResources().getColorStateList(
				R.color.selector_mcloud_navigation_item_title));

		if (getProxy().getContact() != null) {
			mTitleText.setText(getProxy().getContact().getDisplayName());
		}

		mTitleLayout.setOnClickListener(this);

		ImageButton backMenu = (ImageButton) contentView
				.findViewById(R.id.imageButton_menu);
		backMenu.setImageResource(R.drawable.base_titlebar_selector_back);
		backMenu.setOnClickListener(this);

		ImageButton nextMenu = (ImageButton) contentView
				.findViewById(R.id.imageButton_menu_next);
		nextMenu.setImageResource(R.drawable.base_titlebar_selector_next);
		nextMenu.setOnClickListener(this);

		actionBar.setCustomView(contentView, layoutParams);
		// DISPLAY_SHOW_CUSTOM is passed as the whole option mask, so only the custom view is shown
		// and the default title and home options are turned off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_measure_weight_connect,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		increaseText = (TextView) view.findViewById(R.id.increase_textView);
		decreaseText = (TextView) view.findViewById(R.id.descrease_textView);

		statusImage = (ImageView) view.findViewById(R.id.status_image);
		indicatorImage = (ImageView) view.findViewById(R.id.indicator_image);
		statusText = (TextView) view.findViewById(R.id.status_textView);
		
		infoLayout = (LinearLayout) view.findViewById(R.id.layout_info);
		
		heightText = (TextView) view.findViewById(R.id.height_textView);
		heightLayout = (LinearLayout) view.findViewById(R.id.height_layout);
		
		measureLayout = (RelativeLayout) view.findViewById(R.id.measure_info_layout);

		guideText = (TextView) view.findViewById(R.id.guide_textView);
		guideText.setOnClickListener(this);

		increaseText.setOnClickListener(this);
		decreaseText.setOnClickListener(this);

		// 更新身高
		updateHeightView();

	}

	/**
	 * 更新身高信息
	 */
	private void updateHeightView() {
		if (isMeasureDataReady()) {
			String height = getProxy().getContact().getHeightVal() + "";
			if (TextUtils.isEmpty(height)) {
				heightLayout.setVisibility(View.GONE);
			} else {
				Float fHeight = Float.valueOf(height);
				heightText.setText(String.valueOf(fHeight.intValue()));
				heightLayout.setOnClickListener(this);
			}
		}

	}

	/**
	 * MaternalAndChild mode asks the adult to step on the scale and hides the height row. Any
	 * other mode shows the height row with the unconnected text. The guide text is hidden in both
	 * cases.
	 */
	private void updateStatusView() {
		if (isMeasureDataReady()) {
			if (getProxy().getWeightType() == WeightType.MaternalAndChild) {
				statusImage.setImageResource(R.drawable.base_body_common_green);
				statusText.setText("请大人站上体脂秤");
				heightLayout.setVisibility(View.GONE);
				guideText.setVisibility(View.GONE);

			} else {
				statusImage
						.setImageResource(R.drawable.base_body_pink);
				statusText.setText(R.string.connect_status_unconnected);
				heightLayout.setVisibility(View.VISIBLE);
				guideText.setVisibility(View.GONE);

			}
		}

	}

	private void startIndicatorAnimation() {
		ImageAnimator.playImageFrames(indicatorImage,
				R.anim.anim_image_bottom_indicator);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMeasureMode();
	}

	/**
	 * A contact that is not the current account's own person is forced into Normal mode first, so
	 * the mode dialog below is only offered when measuring oneself with no mode set yet.
	 * getContact() is called without a check here, so the proxy must already hold a contact.
	 */
	private void initMeasureMode() {

		if (!getProxy().getContact().isContactSelf(
				AccountProxy.getInstance().getCurrentAccount())) {

			getProxy().setWeightType(WeightType.Normal);

		}

		// 模式选择
		if (getProxy().getWeightType() == null) {

			final List<PopBottomItem> dates = new ArrayList<PopBottomItem>();

			dates.add(new PopBottomItem().setTitle(
					measureActivity.getString(R.string.weight_connect_personal))
					.setValue(WeightType.Normal.getValue()));
			dates.add(new PopBottomItem().setTitle(
					measureActivity.getString(R.string.weight_connect_maternal))
					.setValue(WeightType.MaternalAndChild.getValue()));

			PopBottomDialog.Builder builder = new PopBottomDialog.Builder(
					getActivity());
			builder.setItems(dates);
			builder.setTitle(measureActivity
					.getString(R.string.activity_measure_mode_name));
			// The choice made in the dialog is handed to a ScaleResultListener built with this
			// fragment instead of going on to dispatchMeasureState here.
			builder.setListener(new ScaleResultListener(this));
			modeDialog = builder.create();
			modeDialog.show();

		} else {
			dispatchMeasureState();
		}

	}

	/**
	 * An incomplete profile sends only non-MaternalAndChild modes to the fragment from
	 * createMeasureFragment. MaternalAndChild mode, or a true "key:weight_info_input" argument,
	 * carries on straight to the status and Bluetooth handling.
	 */
	final void dispatchMeasureState() {

		if (!hasWeightInputArg() && getProxy().isProfileIncomplete()) {

			if (getProxy().getWeightType() != WeightType.MaternalAndChild) {
				// 跳转到补充信息页面
				measureActivity
						.showFragment(getProxy().createMeasureFragment());
						

			} else {
				// 设置更新状态，及蓝牙状态
				updateStatusView();
				handleBluetoothState();
			}

		} else {
			updateStatusView();
			handleBluetoothState();
		}

	}

	/**
	 * True only when the arguments exist and hold "key:weight_info_input" set to true. A missing
	 * Bundle or a missing key gives false.
	 */
	private boolean hasWeightInputArg() {
		return getArguments() != null
				&& getArguments().containsKey(
						"key:weight_info_input")
				&& getArguments().getBoolean("key:weight_info_input");
	}

	/**
	 * 回来时根据各种状态做处理
	 */
	private void handleBluetoothState() {
		Log.w(getClass().getSimpleName(),
				"comeBackDealWith$bluetooth_state：" + measureActivity.measureState + "|"
						+ measureActivity.hashCode());

		// The device dialog is closed first, so the next device discovery builds a fresh list
		// instead of reusing an old dialog.
		resetState();

		if (measureActivity.measureState == 0) {
			
			measureActivity.startMeasure(null);
			
		} else if (measureActivity.measureState == -1
				|| measureActivity.measureState == 4
				|| measureActivity.measureState == 5) {
			measureActivity.startMeasure(null);
			alertShown = false;
		} else {
			// Every other state, for example 6, 3 or 2, is shown without restarting the
			// measurement.
			dispatchBluetoothError();
		}
	}

	/**
	 * 展现蓝牙状态
	 */
	private void dispatchBluetoothError() {
		// Maps each measureState to its screen: 6 to a connect-failed dialog, 3 to the scanning
		// text and 2 to body-fat setup. Values not listed do nothing.
		switch (measureActivity.measureState) {

		case -1:
			showUnconnected();
			break;
		case 4:
			showDisconnected();
			break;
		case 5:
			showLinkError();
			break;
		case 6:
			showConnectFailed();
			break;
		case 3:
			showScanningStatus();
			break;
		case 2:
			prepareBodyFatData();
			break;

		default:
			break;
		}

	}

	private void showScanningStatus() {
		statusText.setText(R.string.connect_status_scanning);
	}

	/**
	 * Set by showErrorDialogIfActive and cleared in handleBluetoothState. While true, the
	 * unconnected, disconnected and link-error paths skip their dialogs.
	 */
	boolean alertShown = false;

	// 给出年龄
	private int getAge() {

		if (!isMeasureDataReady()) {
			return 0;
		}

		String strBirthday = getProxy().getContact()
				.getBirthday();

		Calendar cal = Calendar.getInstance();
		int yearNow = cal.get(Calendar.YEAR);

		Calendar mCalendar = PregnantUtil.parseDate(strBirthday);
		int yearBirth = mCalendar.get(Calendar.YEAR);

		return yearNow - yearBirth;

	}

	/**
	 * 重置连接页的状态：关闭设备列表对话框，下一次发现设备时重新列出。
	 */
	final void resetState() {
		dismissDeviceDialog();
	}

	/**
	 * 停止当前的测量，之后可重新开始。
	 */
	final void resetMeasure() {
		measureActivity.stopMeasure();
	}

	/**
	 * Reached from error 1012 when arg2 is not 9. Normal mode goes straight on to body-fat setup.
	 * Other modes get a confirm dialog offering personal mode or exit, and
	 * ModeMismatchDialogCallback handles the choice.
	 */
	private void showModeMismatch() {

		if (getProxy().getWeightType() == WeightType.Normal) {
			prepareBodyFatData();
		} else {
			ModeMismatchDialogCallback callback = new ModeMismatchDialogCallback(this);
			alertDialog = new ConfirmDialog(measureActivity,
					1, callback,
					"提示",
					"此秤不支持母婴模式，请更换到个人模式",
					"个人模式", "退出")
					.createDialog();
			alertDialog.show();
		}
	}

	private void prepareBodyFatData() {
		// The indicator and layout changes happen before the readiness check, so the screen is
		// switched even when the method returns early.
		indicatorImage.setImageResource(R.drawable.indicator_lowerbody);
		infoLayout.setVisibility(View.INVISIBLE);
		measureLayout.setVisibility(View.INVISIBLE);
		if (!isMeasureDataReady()) {
			return;
		}

		Boolean sex = getProxy().getContact().getGender();
		// A null gender counts as 0, the same as false; true gives 1.
		int val = 0;
		if (sex != null) {
			val = sex ? 1 : 0;
		}

		BFData.getInstance().setGroup(1);
		BFData.getInstance().setSex(val);

		String height = getProxy().getContact().getHeight();

		int age = getAge();

		// An empty height string falls back to 160. Otherwise the value is cut to an int, so
		// "172.5" becomes 172.
		BFData.getInstance().setHeight(
				TextUtils.isEmpty(height) ? 160
						: Float.valueOf(height).intValue());
		BFData.getInstance().setAge(age);
		// The athlete type is shifted down by one (2 becomes 1). When it is null, BFData keeps
		// whatever physical-quality value it already held.
		if (getProxy().getContact().getAthleteType() != null) {
			BFData.getInstance().setPhysicalQuality(
					getProxy().getContact().getAthleteType() - 1);
		}

		startMeasuring();
	}

	final void startMeasuring() {
		// the scale is connected and has the person: the measuring page takes its reading
		measureActivity.showMeasurePage(null);
		MeasureHelper.getInstance().requestStart();
	}

	private void showUnconnected() {
		statusText.setText(R.string.connect_status_unconnected);
		// The dialog appears only once until handleBluetoothState clears alertShown. The status
		// text is updated every time.
		if (!alertShown) {
			showErrorDialogIfActive(getString(R.string.connect_alert_title_unconnected),
					getString(R.string.connect_alert_unconnected_items));
		}
	}

	private void showDisconnected() {
		statusText.setText(R.string.connect_status_unconnected);
		// Even here the dialog is skipped when measureState is 0 or 3.
		if (measureActivity.measureState != 0
				&& measureActivity.measureState != 3) {
			if (!alertShown) {
				showErrorDialogIfActive(getString(R.string.connect_alert_title_adapter_disconnected),
						getString(R.string.connect_alert_disconnected_items));
			}
		}
	}

	private void showLinkError() {
		// Unlike the other error paths, this one also requires the fragment to still be attached,
		// and it leaves the status text unchanged.
		if (!alertShown && !isDetached()) {
			showErrorDialogIfActive(getString(R.string.connect_alert_title_connect_link),
					getString(R.string.connect_alert_link_error_items));
		}

	}

	/**
	 * Ignores alertShown and never sets it, so this dialog shows on every call. It has only a
	 * retry button and replaces whatever alertDialog held.
	 */
	private void showConnectFailed() {
		ConnectFailedDialogCallback callback = new ConnectFailedDialogCallback(this);
		alertDialog = new ConfirmDialog(measureActivity,
				0, callback,
				getString(R.string.connect_failure),
				getString(R.string.connect_alert_connect_error_items),
				getString(R.string.device_connection_try_again),
				null).createDialog();
		alertDialog.show();
	}

	/**
	 * Only builds the dialog, and only when none is held; showing it is left to the caller.
	 */
	private void showErrorDialog(String title, String content) {
		if (alertDialog == null) {
			ConnectFailedDialogCallback callback = new ConnectFailedDialogCallback(this);
			alertDialog = new ConfirmDialog(measureActivity,
					1, callback, title, content,
					getString(R.string.connect_try_again),
					getString(R.string.base_cancel)).createDialog();
		}
	}

	/**
	 * alertShown is set before the activity check, so an error that arrives while the activity is
	 * inactive still blocks later dialogs of the guarded kinds until handleBluetoothState clears
	 * the flag.
	 */
	private void showErrorDialogIfActive(String title, String content) {
		alertShown = true;

		if (measureActivity == null || !measureActivity.isActive) {
			return;
		}

		// alertDialog may already hold an earlier dialog; it is dismissed so this error's title and
		// content are shown.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (alertDialog == null) {
			showErrorDialog(title, content);
		}

		alertDialog.show();

	}

	private View deviceView = null;
	ListView deviceListView;
	private ShowDeviceAdapter deviceAdapter;
	/**
	 * Kept until dismissDeviceDialog clears it. While it is non-null, showDeviceList refreshes and
	 * re-shows it instead of building a new one.
	 */
	private Dialog deviceDialog = null;

	/**
	 * Shared by the mode-mismatch, connect-failed and generic error dialogs, so a new error dialog
	 * replaces the one referenced here.
	 */
	Dialog alertDialog = null;

	private String[] deviceNames = null;

	private void showDeviceList() {
		// A new list view is inflated on every call, so createDeviceDialog always binds its
		// adapter to the view it puts in the dialog.
		inflater = (LayoutInflater) measureActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceView = inflater.inflate(R.layout.measure_dialog_device_list, null);
		deviceListView = (ListView) deviceView.findViewById(R.id.listView_items);

		if (deviceDialog != null) {
			refreshDeviceList();
			deviceDialog.show();
		} else {
			// 第一次搜索
			deviceNames = measureActivity.getDeviceNames();
			deviceDialog = createDeviceDialog(deviceNames);
		}
	}

	/**
	 * Needs deviceListView and deviceView from showDeviceList. The adapter keeps the dialog
	 * reference, and a cancel goes to DialogCancelListener. The dialog is shown here, so callers
	 * do not show it again.
	 */
	public Dialog createDeviceDialog(final String[] deviceNames) {
		deviceAdapter = new ShowDeviceAdapter(measureActivity);
		deviceAdapter.setPrefix("mCloud-w");
		deviceAdapter.items.addAll(Arrays.asList(deviceNames));
		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();
		AlertDialog dialog = new AlertDialog.Builder(measureActivity,
				DialogColors.getDialogTheme()).setTitle(R.string.select_device)
				.setView(deviceView).create();
		deviceAdapter.setDialog(dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogCancelListener(this));
		dialog.show();
		return dialog;
	}

	private void refreshDeviceList() {
		// Replaces the adapter's items with the activity's current device names, so entries that
		// have disappeared drop out of the list. The adapter must already exist from
		// createDeviceDialog.
		deviceNames = measureActivity.getDeviceNames();
		deviceAdapter.items.clear();
		deviceAdapter.items.addAll(Arrays.asList(deviceNames));
		deviceAdapter.notifyDataSetChanged();
		deviceListView.invalidate();
	}

	final void dismissDeviceDialog() {
		if (deviceDialog != null) {
			deviceDialog.dismiss();
			// Clearing the reference makes the next showDeviceList build a new dialog with a fresh
			// name list.
			deviceDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_title:
			// Only debug builds react to a title tap, by showing a result page with fixed sample
			// values: three in MaternalAndChild mode and eight colon-separated values otherwise.
			if (AppConfig.DEBUG) {
				Bundle bundle = new Bundle();
				if (getProxy().getWeightType() == WeightType.MaternalAndChild) {
					bundle.putStringArray("value:array", new String[] { "66",
							"88", "22" });
				} else {
					bundle.putStringArray("value:array",
							"5.6:0.0:0.0:0.0:0.0:0:0.0:0".split(":"));
				}
				measureActivity.showResult(bundle);
			}
			break;
		case R.id.height_layout:
			{
				Bundle arguments = new Bundle();
				// The argument key and value are both this class's name, so the input fragment can
				// see it was opened from here.
				arguments.putString(WeightConnectFragment.class.getName(),
						WeightConnectFragment.class.getName());
				WeightInputFragment mWeightInputFragment = WeightInputFragment
						.newInstance(arguments, false);
				measureActivity.showFragment(mWeightInputFragment);
				break;
			}
			
		case R.id.descrease_textView:
			measureActivity.getMeasureProxy().showPictureGuide(measureActivity);
			break;

		case R.id.imageButton_menu:
			goBack();
			break;

		case R.id.imageButton_menu_next:

			// Marks the next input as supplementary data entered outside the input entry point
			// before opening the input page.
			getProxy().putExtra(
					"key_is_supplement_measurement_data", true);
			getProxy().putExtra(
					"key_is_input_entry", false);

			measureActivity.showInputPage(null);

			break;

		case R.id.guide_textView:
			MeasureGuideActivity.startGuide(getActivity(),
					measureActivity.getMeasureProxy());
			break;
		case R.id.increase_textView:
			measureActivity.getMeasureProxy().showGuide(measureActivity);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d("WeightConnectFragment", "what = " + msg.what + ",arg1 = "
				+ msg.arg1 + ",arg2 = " + msg.arg2 + ",obj = " + msg.obj);
		
		
		// Messages are ignored while the fragment is hidden or the mode dialog is open, so no
		// state is changed behind that dialog.
		if(!isVisible() || (modeDialog!=null && modeDialog.isShowing())){
			return;
		}	

		
		
		switch (msg.what) {
		// Code 512 carries an error sub-code in arg1. 1002 only reveals the info layout, 1012
		// chooses between body-fat setup and the mode-mismatch path by arg2, and sub-codes not
		// listed are ignored.
		case 512:
			int errorCode = msg.arg1;

			switch (errorCode) {
			case 1013:
				infoLayout.setVisibility(View.VISIBLE);
				showUnconnected();
				break;
			case 1007:
			case 1014:
				infoLayout.setVisibility(View.VISIBLE);
				showDisconnected();
				break;
			case 1002:
				infoLayout.setVisibility(View.VISIBLE);
				break;
			case 1006:
				infoLayout.setVisibility(View.VISIBLE);
				showLinkError();
				break;
			case 1012:
				if (msg.arg2 == 9) {
					prepareBodyFatData();
				} else {
					showModeMismatch();
				}

				break;

			}

			break;

		// Code 513 starts the indicator animation and stores the text after the first "|" in
		// msg.obj as the selected device; for example, "a|b" selects "b". A null value or one
		// without "|" leaves the selection unchanged.
		case 513:
			startIndicatorAnimation();

			String dateValue = (String) msg.obj;

			// 取“|”之后的部分
			if (dateValue != null && dateValue.contains("|")) {
				WeightConnectFragment.this.measureActivity.selectedDevice = (dateValue
						.substring(dateValue.indexOf("|") + 1));
			}

			showScanningStatus();
			break;

		case 256:
			showDeviceList();
			break;

		case 257:
			refreshDeviceList();
			break;

		case 258:
			dismissDeviceDialog();
			break;

		default:
			break;

		}
	}

	@Override
	public void goBack() {
		measureActivity.finish();
	}

	/**
	 * Debug builds throw NullPointerException when the proxy or contact is missing, while release
	 * builds return false so callers skip their work.
	 */
	private boolean isMeasureDataReady() {

		if (getProxy() == null) {
			if (AppConfig.DEBUG) {
				throw new NullPointerException("weight proxy is null");
			}
			return false;
		}

		if (getProxy().getContact() == null) {
			if (AppConfig.DEBUG) {
				throw new NullPointerException(
						"weight proxy getContact() is null");
			}
			return false;
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// For a contact other than the account's own person, any open device dialog is closed when
		// the fragment resumes.
		if (!getProxy().getContact().isContactSelf(
				AccountProxy.getInstance().getCurrentAccount())) {
			resetState();
		}
	}

}
