package com.sellarel.cloud.measure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.component.DialogColors;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.pregnancy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 测量的宿主页面。由一个模块的测量代理（AbstractMeasureProxy）启动，按代理给出的页面依次切换：
 * 首页（设备测量或手动录入）→ 测量中 → 结果。通过MeasureHelper与测量服务MMeasureService相连，
 * 把服务回送的消息转换为页面使用的消息后交给当前页面的handleMessage：
 * <ul>
 * <li>服务状态（what 100，arg2为状态码）→ what 512，arg1为状态码；发现设备（1003）另发256/257；</li>
 * <li>设备数据（what 200）→ what 514，arg1为命令，obj为数据；中继数据（what 300）→ what 513。</li>
 * </ul>
 */
public class MeasureActivity extends BaseActivity implements MeasureMessageListener {

	public static final String KEY_PROXY = "key_measure_proxy";

	/** 页面可见（onResume与onPause之间） */
	public boolean isActive;
	/**
	 * 测量状态：-1 未连接，0 空闲，2 测量结束，3 测量中，4 已连接待测，5 警告。
	 */
	public int measureState;
	/**
	 * 连接状态：0 未连接，1 搜索中，2 已发现设备，4 已连接。
	 */
	public int connectState;
	/** 当前页面弹出的对话框（页面关闭时一并关闭） */
	public Dialog dialog;

	private AbstractMeasureProxy<?> proxy;
	private final List<String> deviceNames = new ArrayList<String>();

	/**
	 * 以模块的测量代理打开测量页面。
	 */
	public static void start(Context context, AbstractMeasureProxy<?> proxy) {
		Intent intent = new Intent(context, MeasureActivity.class);
		intent.putExtra(KEY_PROXY, proxy);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measure);
		proxy = (AbstractMeasureProxy<?>) getIntent().getSerializableExtra(KEY_PROXY);
		if (proxy == null) {
			finish();
			return;
		}
		MeasureHelper.getInstance().addListener2(this);
		if (savedInstanceState == null) {
			showFragment(proxy.createListFragment(null));
		}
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

	@Override
	protected void onDestroy() {
		MeasureHelper.getInstance().removeListener2(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (proxy != null) {
			MeasureHelper.getInstance().requestFinish();
		}
		super.onDestroy();
	}

	public AbstractMeasureProxy<?> getMeasureProxy() {
		return proxy;
	}

	public CloudDevice getDevice() {
		return proxy.getDevice();
	}

	/** 已发现的设备，每项为“型号|地址” */
	public String[] getDeviceNames() {
		return deviceNames.toArray(new String[deviceNames.size()]);
	}

	/** 是否为本人测量（代理的“key_is_self_enter”，未设置时为本人） */
	public boolean isSelfMode() {
		return proxy.getExtra("key_is_self_enter", true);
	}

	/** 设备已断开（服务报告未连接） */
	public boolean isDeviceDisconnected() {
		return measureState == -1;
	}

	/** 标题栏的动态提示：打开设备的使用指南 */
	public void showDynamicTips() {
		proxy.showGuide(this);
	}

	// ---------------------------------------------------------------- 页面切换

	/**
	 * 以fragment替换当前页面。
	 */
	public void showFragment(Fragment fragment) {
		if (fragment == null || isFinishing()) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_measure_fl, fragment);
		ft.commitAllowingStateLoss();
	}

	/** 手动录入页 */
	public void showInputPage(Bundle bundle) {
		showFragment(proxy.createMonthlyDetailFragment(bundle));
	}

	/** 测量进行页 */
	public void showMeasurePage(Bundle bundle) {
		showFragment(proxy.createRecentlyDetailFragment(bundle));
	}

	/** 测量或录入的结果页 */
	public void showResult(Bundle bundle) {
		showFragment(proxy.createStatFragment(bundle));
	}

	/** 回到测量首页（设备测量） */
	public void returnToMeasure(Bundle bundle) {
		showFragment(proxy.createDataDetailFragment(bundle));
	}

	/** 为本人重新测量：contact不为null时先绑定该联系人（否则沿用代理的联系人并记为本人），回到测量首页 */
	public void startSelfMeasure(ContactPerson contact) {
		if (contact != null) {
			proxy.bindContact(contact);
		} else {
			proxy.putExtra("key_is_self_enter", true);
		}
		returnToMeasure(null);
	}

	/** 为联系人重新测量：contact不为null时先绑定该联系人（否则沿用代理的联系人并记为他人），回到测量首页 */
	public void startContactMeasure(ContactPerson contact) {
		if (contact != null) {
			proxy.bindContact(contact);
		} else {
			proxy.putExtra("key_is_self_enter", false);
		}
		returnToMeasure(null);
	}

	/**
	 * 结束测量：停止设备并关闭页面。
	 */
	public void finishMeasure() {
		stopMeasure();
		finish();
	}

	/**
	 * 一条记录已保存：通知各模块刷新数据。
	 */
	public void onMeasureSaved() {
		setResult(RESULT_OK);
		PropertyCenter.getInstance().firePropertyChange(PropertyCenter.PROPERTY_REFRESH_MY_MODULES, null, proxy.getMeasureType());
	}

	// ---------------------------------------------------------------- 设备

	/**
	 * 以代理的设备开始测量；address为空时由服务自行搜索设备。
	 */
	public void startMeasure(String address) {
		measureState = 0;
		MeasureHelper.getInstance().startMeasure(getDevice(), address);
	}

	/**
	 * 连接指定地址、指定型号的设备并开始测量。
	 */
	public void measureWithDevice(String address, int childType) {
		selectedDevice = address;
		MeasureHelper.getInstance().startMeasureWithTag(getDevice(), address, childType < 0 ? 0 : childType);
	}

	public void stopMeasure() {
		MeasureHelper.getInstance().requestStop();
	}

	/** 设备列表中选中的设备地址（取消选择时为null） */
	public String selectedDevice;

	/** 请服务报告设备的连接状态（回送512） */
	public void requestPollingDeviceStatus() {
		MeasureHelper.getInstance().requestStatus();
	}

	/** 耳机孔上的设备：插着耳机而未连上时连接 */
	public void requestPollingAudioStatus() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.isWiredHeadsetOn() && connectState != 4) {
			startMeasure(null);
		}
	}

	/** 蓝牙已打开 */
	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 耳机孔上设备（耳温枪）的状态：0 未知，1 已插入，2 未插入，3 连接中，4 已连接，-1 连接失败。
	 */
	public int audioState;

	/** 耳机孔上插着设备 */
	public boolean isDeviceInserted() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isWiredHeadsetOn();
	}

	/** 打开已连上的设备：查询设备编号（命令1），再读取设备中存储的记录（命令5） */
	public void openDevice() {
		MeasureHelper.getInstance().requestStart();
		MeasureHelper.getInstance().requestSync();
	}

	/** 让已连上的设备读数（命令2） */
	public void startReading() {
		MeasureHelper.getInstance().requestStop();
	}

	/** 重新测量前复位测量状态与代理 */
	public void resetMeasure(Bundle bundle) {
		measureState = 0;
		proxy.onReset();
	}

	/**
	 * 测量中退出：确认后callback.onDone()，再停止设备、关闭页面。
	 */
	public void confirmExit(final MeasureDoneCallback callback) {
		dialog = new AlertDialog.Builder(this, DialogColors.getDialogTheme())
				.setMessage(R.string.measure_confirm_exit)
				.setPositiveButton(R.string.measure_confirm_exit_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (callback != null) {
							callback.onDone();
						}
						finishMeasure();
					}
				})
				.setNegativeButton(R.string.measure_confirm_exit_cancel, null)
				.create();
		dialog.show();
	}

	// ---------------------------------------------------------------- 服务消息

	@Override
	public void onMessage(Message message) {
		Message msg = Message.obtain();
		switch (message.what) {
		case 100:
			msg.what = 512;
			msg.arg1 = message.arg2;
			msg.arg2 = message.arg1;
			msg.obj = message.obj;
			trackState(message.arg2, message.obj);
			break;
		case 200:
			msg.what = 514;
			msg.arg1 = message.arg2;
			if (message.obj instanceof Map) {
				// 设备数据{status, detail}：arg2为状态，obj为数据文本
				Object status = ((Map<?, ?>) message.obj).get("status");
				msg.arg2 = status instanceof Integer ? (Integer) status : message.arg1;
				Object detail = ((Map<?, ?>) message.obj).get("detail");
				msg.obj = detail == null ? null : String.valueOf(detail);
			} else {
				msg.arg2 = message.arg1;
				msg.obj = message.obj;
			}
			break;
		case 300:
			msg.what = 513;
			msg.arg1 = message.arg2;
			msg.arg2 = message.arg1;
			msg.obj = message.obj;
			break;
		default:
			msg.copyFrom(message);
			break;
		}
		dispatch(msg);
	}

	private void trackState(int status, Object obj) {
		switch (status) {
		case 1003: // 发现设备
			connectState = 2;
			audioState = 1;
			Object detail = obj instanceof Map ? ((Map<?, ?>) obj).get("detail") : obj;
			if (detail != null && !deviceNames.contains(String.valueOf(detail))) {
				deviceNames.add(String.valueOf(detail));
				Message list = Message.obtain();
				list.what = deviceNames.size() == 1 ? 256 : 257;
				dispatch(list);
			}
			break;
		case 1005: // 搜索中
			connectState = 1;
			break;
		case 1012: // 已连接
			connectState = 4;
			measureState = 4;
			audioState = 4;
			break;
		case 1011: // 开始测量
			measureState = 3;
			audioState = 3;
			break;
		case 1014: // 测量结束，设备关闭
			measureState = 2;
			break;
		case 1007: // 断开
		case 1013: // 未连接
		case 1008:
			connectState = 0;
			measureState = -1;
			audioState = -1;
			deviceNames.clear();
			break;
		case 1006: // 连接失败或测量警告
			measureState = 5;
			audioState = 2;
			break;
		default:
			break;
		}
	}

	private void dispatch(Message msg) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
		if (fragment instanceof BaseFragment) {
			((BaseFragment<?>) fragment).handleMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
		if (fragment instanceof BaseFragment) {
			((BaseFragment<?>) fragment).goBack();
			return;
		}
		super.onBackPressed();
	}
}
