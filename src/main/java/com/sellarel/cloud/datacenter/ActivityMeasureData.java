/*
 * Hosts either a measurement module's data centre or a single record, chosen by the start flag.
 * The static start overloads all pass through one method that writes the extras. A record object
 * is passed through TemporaryData instead of the Intent, and onCreate reads it once and clears it.
 * The activity finishes at once when the type has no module or the module returns no fragment. It
 * also exposes state to its fragments through getters: isActive, the start flag, the history flag,
 * viewing someone else's records, and whether there is data.
 */
package com.sellarel.cloud.datacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.CommonResultDetailRecommendationFragment;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.pregnancy.R;

/**
 * 数据中心与单条记录的宿主页面。启动标志805306369打开模块的数据中心（obtainDataCenter()），
 * 268435457打开一条记录（obtainSingleDetail(uid)，或直接给出的记录obtainSingleDetail(record)）。
 * 记录页通过setRecord()在下方附上该类测量的推荐文章。
 */
public class ActivityMeasureData extends BaseActivity {

	/**
	 * Only FLAG_SINGLE_DETAIL is checked in onCreate, so any other flag value opens the data
	 * centre.
	 */
	public static final int FLAG_DATA_CENTER = 805306369;
	public static final int FLAG_SINGLE_DETAIL = 268435457;

	private static final String KEY_FLAG = "key_start_flag";
	private static final String KEY_TYPE = "key_measure_type";
	private static final String KEY_UID = "key_measure_uid";
	private static final String KEY_FROM_HISTORY = "key_field_is_click_from_history";
	private static final String KEY_HAS_DATA = "key_has_measure_data";
	/**
	 * KEY_RECORD is a key into TemporaryData, not an Intent extra.
	 */
	private static final String KEY_RECORD = "key_amd_record";

	/** 页面可见（onResume与onPause之间） */
	public boolean isActive;

	private int startFlag;
	private MeasureType measureType;
	private boolean clickFromHistory;
	private boolean viewingOthers;
	private boolean hasMeasureData;

	/** 打开一类测量的数据中心 */
	public static void start(Context context, int flag, MeasureType type) {
		// Every overload ends in the seven-argument start. Omitted values become null for the UID,
		// false for the booleans and 0 for the extra flags.
		start(context, flag, null, false, type, 0, false);
	}

	/** 按测量UID打开一条记录；fromHistory表示从历史列表进入 */
	public static void start(Context context, int flag, String measureUID, boolean fromHistory, MeasureType type) {
		start(context, flag, measureUID, fromHistory, type, 0, false);
	}

	/** 打开给定的一条记录（不经缓存查找） */
	public static void start(Context context, BaseMeasureData record, MeasureType type) {
		// The record is stored before launch with a null UID, so onCreate takes the record path
		// instead of the UID lookup.
		TemporaryData.save(KEY_RECORD, record);
		start(context, FLAG_SINGLE_DETAIL, null, false, type, 0, false);
	}

	/**
	 * @param intentFlags   附加的Intent标志（如FLAG_ACTIVITY_CLEAR_TOP），0为不加
	 * @param hasMeasureData 调用方刚保存了数据，推荐区不显示“暂无数据”
	 */
	public static void start(Context context, int flag, String measureUID, boolean fromHistory, MeasureType type, int intentFlags,
			boolean hasMeasureData) {
		Intent intent = new Intent(context, ActivityMeasureData.class);
		intent.putExtra(KEY_FLAG, flag);
		intent.putExtra(KEY_TYPE, type);
		intent.putExtra(KEY_UID, measureUID);
		intent.putExtra(KEY_FROM_HISTORY, fromHistory);
		intent.putExtra(KEY_HAS_DATA, hasMeasureData);
		if (intentFlags != 0) {
			intent.addFlags(intentFlags);
		}
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity, such as a Service or the application.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measure_data);
		Intent intent = getIntent();
		// An Intent without a flag falls back to the data centre.
		startFlag = intent.getIntExtra(KEY_FLAG, FLAG_DATA_CENTER);
		measureType = (MeasureType) intent.getSerializableExtra(KEY_TYPE);
		// The history flag is taken from saved state when the activity is recreated, because
		// setClickFromHistory can change it after launch.
		clickFromHistory = savedInstanceState != null ? savedInstanceState.getBoolean(KEY_FROM_HISTORY)
				: intent.getBooleanExtra(KEY_FROM_HISTORY, false);
		hasMeasureData = intent.getBooleanExtra(KEY_HAS_DATA, false);

		// A missing type and a type without a module both close the activity.
		MeasureModule<?> module = measureType == null ? null : MeasureModuleHelper.getModule(measureType);
		if (module == null) {
			finish();
			return;
		}
		// On recreation, the fragment manager restores the earlier fragment itself, so a new one
		// is added only on first creation.
		if (savedInstanceState == null) {
			Fragment fragment;
			if (startFlag == FLAG_SINGLE_DETAIL) {
				// The record is cleared right after it is read, so a later launch without a record
				// falls back to the UID.
				BaseMeasureData record = (BaseMeasureData) TemporaryData.get(KEY_RECORD);
				TemporaryData.save(KEY_RECORD, null);
				fragment = record != null ? module.obtainSingleDetail(record) : module.obtainSingleDetail(intent.getStringExtra(KEY_UID));
			} else {
				fragment = module.obtainDataCenter();
			}
			if (fragment == null) {
				finish();
				return;
			}
			showFragment(fragment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_FROM_HISTORY, clickFromHistory);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	/** 以fragment替换当前内容 */
	public void showFragment(Fragment fragment) {
		// Calls with a null fragment, or made after the activity has started finishing, are
		// ignored.
		if (fragment == null || isFinishing()) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.measure_data_fl, fragment);
		// commitAllowingStateLoss lets this commit run even after onSaveInstanceState, where
		// commit would throw, but the change can then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 在记录下方显示该类测量（tag，如"bp"）与该记录（recordId，null为无）的推荐文章。
	 */
	public void setRecord(String tag, Integer recordId) {
		if (isFinishing()) {
			return;
		}
		Bundle args = new Bundle();
		args.putString("key_measure_type", tag);
		// A null recordId is sent as -1. For example, setRecord("bp", null) passes key_record_id =
		// -1.
		args.putLong("key_record_id", recordId == null ? -1L : recordId.longValue());
		CommonResultDetailRecommendationFragment fragment = new CommonResultDetailRecommendationFragment();
		fragment.setArguments(args);
		// The recommendations use their own container, so the main fragment in measure_data_fl is
		// left as it is.
		getSupportFragmentManager().beginTransaction().replace(R.id.measure_data_recommend_fl, fragment).commitAllowingStateLoss();
	}

	public void goBack() {
		finish();
	}

	public int getStartFlag() {
		return startFlag;
	}

	public void setStartFlag(int startFlag) {
		this.startFlag = startFlag;
	}

	public boolean isClickFromHistory() {
		return clickFromHistory;
	}

	public void setClickFromHistory(boolean clickFromHistory) {
		this.clickFromHistory = clickFromHistory;
	}

	/** 正在看的是别人（联系人）的记录：不能编辑，也不分享 */
	public boolean isViewingOthers() {
		return viewingOthers;
	}

	public void setViewingOthers(boolean viewingOthers) {
		this.viewingOthers = viewingOthers;
	}

	public boolean hasMeasureData() {
		// A single-record page always counts as having data. The data centre counts only when the
		// caller passed hasMeasureData = true.
		return hasMeasureData || startFlag == FLAG_SINGLE_DETAIL;
	}

	/** 看别人的记录时不引导去测量 */
	public boolean shouldHideEmptyView() {
		return viewingOthers;
	}
}
