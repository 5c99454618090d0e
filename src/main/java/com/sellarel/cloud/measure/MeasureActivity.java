/*
 * Hosts one module's measurement flow in a single fragment container, switching between pages the
 * proxy creates, and relays MeasureHelper's service messages to the current page. onCreate reads
 * the Serializable proxy from the intent and binds the user's own contact if none is set. It then
 * registers as a listener and shows the proxy's list fragment on a fresh start. onMessage updates
 * measureState and connectState, keeps the discovered-device list, and passes translated messages
 * through dispatch to whichever BaseFragment fills the container. onDestroy unregisters and closes
 * dialogs; it also asks the helper to finish and resets the proxy when the activity is really
 * finishing.
 */
package com.sellarel.cloud.measure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.sellarel.cloud.comp.detect.FragmentChoosePerson;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.NetworkUtil;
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
 * <li>服务状态（what 100，arg1设备号，arg2状态码）→ 512：arg1状态码，arg2设备号，obj原样；</li>
 * <li>设备列表：开始搜索（1002）或第一次发现设备 → 256（打开列表），列表有了新设备 → 257（刷新，名单见getDeviceNames），
 * 开始连接、已连接、搜索出错、连接失败（1011/1012/1006/1013）→ 258（关闭列表）；</li>
 * <li>发现设备（1003）→ 513：arg1信号强度，arg2设备号，obj为“型号|地址”；</li>
 * <li>设备回复（what 200，arg2命令，obj {status, detail}）→ 514：arg1命令，arg2状态（0为数据，-1为超时），obj为detail文本；</li>
 * <li>数据流（what 300，arg2命令）→ 513：arg1命令，arg2设备号，obj为detail文本。</li>
 * </ul>
 */
public class MeasureActivity extends BaseActivity implements MeasureMessageListener {

	public static final String KEY_PROXY = "key_measure_proxy";

	/** 页面可见（onResume与onPause之间） */
	public boolean isActive;
	/**
	 * 测量状态（由服务的状态码得来）：0 空闲（1001/1002），-1 连接失败（1013/1008），2 已连接（1012），
	 * 3 连接中（1011），4 连接断开（1014），5 搜索出错（1006），6 异常断开（1007）。
	 */
	public int measureState;
	/**
	 * 连接状态（耳机孔设备同样用它）：0 未知，1 已发现/已插入（1003），2 已断开/已拔出（1014/1007），
	 * 3 连接中（1011），4 已连接（1012），-1 出错（1006/1013/1008）。
	 */
	public int connectState;
	/** 当前页面弹出的对话框（页面关闭时一并关闭） */
	public Dialog dialog;

	/**
	 * A null proxy finishes the activity in onCreate; onDestroy checks for null, but most other
	 * methods call it directly.
	 */
	private AbstractMeasureProxy<?> proxy;
	/**
	 * Discovered devices as "model|address" text, deduplicated by exact string and cleared each
	 * time a search starts (1002).
	 */
	private final List<String> deviceNames = new ArrayList<String>();
	/** 已发256打开设备列表，还未发258 */
	private boolean deviceListShown;
	/** 上次测量的结果（结果页的参数） */
	private Bundle measureData;

	/**
	 * 以模块的测量代理打开测量页面。
	 */
	public static void start(Context context, AbstractMeasureProxy<?> proxy) {
		Intent intent = new Intent(context, MeasureActivity.class);
		intent.putExtra(KEY_PROXY, proxy);
		// Starting an activity from a non-activity context needs NEW_TASK; from an activity the
		// page joins that activity's task.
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
		// 首页等入口只给出模块的代理，未选被测人：与任务页、测量面板一样为登录的本人测量
		if (proxy.getContact() == null) {
			proxy.bindContact(ContactPersonController.createSelfContactPerson());
		}
		// Registered here and removed in onDestroy, so service messages reach onMessage only while
		// the activity exists.
		MeasureHelper.getInstance().addListener2(this);
		// On re-creation the fragment manager restores the previous page, so the list fragment is
		// added only on a first start.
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
		dismissLoadingDialog();
		if (proxy != null) {
			// requestFinish runs on every destroy with a proxy, including one caused by
			// re-creation; onReset runs only when the activity is finishing.
			MeasureHelper.getInstance().requestFinish();
			// the measurement is over: the proxy drops its per-measurement flags (also on the module's proxy)
			if (isFinishing()) {
				proxy.onReset();
			}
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
		// commitAllowingStateLoss lets a page switch happen from a late callback after state is
		// saved without throwing; such a change can be lost on restore.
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
		// With a contact given, only the binding changes and the self flag keeps its current
		// value.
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
	 * 结束测量：当前页面离开（onLeave），停止设备并关闭页面。
	 */
	public void finishMeasure() {
		// Order matters: the page gets onLeave first, then the device stop is requested, then the
		// activity finishes.
		BaseFragment<?> page = currentPage();
		if (page != null) {
			page.onLeave();
		}
		stopMeasure();
		finish();
	}

	/**
	 * 一条记录已保存：通知各模块刷新数据。
	 */
	public void onMeasureSaved() {
		setResult(RESULT_OK);
		// RESULT_OK tells the caller a record changed; the module's measure type is sent as the
		// new value of the refresh property.
		PropertyCenter.getInstance().firePropertyChange(PropertyCenter.PROPERTY_REFRESH_MY_MODULES, null, proxy.getMeasureType());
	}

	// ---------------------------------------------------------------- 设备

	/**
	 * 以代理的设备开始测量；address为空时由服务自行搜索设备。
	 */
	public void startMeasure(String address) {
		// Reset to idle before the service is asked, so an earlier error value is not read until
		// new status arrives.
		measureState = 0;
		MeasureHelper.getInstance().startMeasure(getDevice(), address);
	}

	/**
	 * 连接指定地址、指定型号的设备并开始测量。
	 */
	public void measureWithDevice(String address, int childType) {
		selectedDevice = address;
		// Negative child types are clamped to 0, for example -1 becomes 0.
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

	/** 耳机孔上的设备：未连上时请服务查看耳机孔（插着即连接，之后插入时由服务报告并连接） */
	public void requestPollingAudioStatus() {
		// Only state 4 counts as connected; any other value, including 0 before any status, starts
		// a new search without an address.
		if (connectState != 4) {
			startMeasure(null);
		}
	}

	/** 蓝牙已打开 */
	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without a Bluetooth adapter reports false, the same as a disabled adapter.
		return adapter != null && adapter.isEnabled();
	}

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
	 * 测量中退出：确认后callback.onDone()，当前页面放弃本次测量（onDiscardMeasure），再停止设备、关闭页面。
	 */
	public void confirmExit(final MeasureDoneCallback callback) {
		// Kept in dialog so onDestroy and onFragmentAttached can close it; a second call replaces
		// the reference to an earlier dialog.
		dialog = new AlertDialog.Builder(this, DialogColors.getDialogTheme())
				.setMessage(R.string.measure_confirm_exit)
				.setPositiveButton(R.string.measure_confirm_exit_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (callback != null) {
							callback.onDone();
						}
						BaseFragment<?> page = currentPage();
						if (page != null) {
							page.onDiscardMeasure();
						}
						// After the caller's onDone and the page's onDiscardMeasure, finishMeasure
						// still gives the page onLeave before stopping and finishing.
						finishMeasure();
					}
				})
				.setNegativeButton(R.string.measure_confirm_exit_cancel, null)
				.create();
		dialog.show();
	}

	/** 测量方式：代理的“key_measuretype”，"measure" 设备测量，"input" 手动录入 */
	public void setMeasureMode(String mode) {
		proxy.putExtra("key_measuretype", mode);
	}

	/** 测量首页的使用指南入口（网页与视频）只在联网时可用 */
	public boolean isHintEnabled() {
		return NetworkUtil.isNetworkAvailable(this);
	}

	/** 换被测人：换上选人页，选中后回到测量首页 */
	public void switchContactPerson() {
		Bundle bundle = new Bundle();
		// The chooser receives the module's measure type key under "measure_type".
		bundle.putString("measure_type", proxy.getMeasureType().getKey());
		Fragment fragment = new FragmentChoosePerson();
		fragment.setArguments(bundle);
		showFragment(fragment);
	}

	/** 结果页已换上：记下它的参数，作为上次测量的结果 */
	public void onResultShown() {
		// Runs pending transactions first so a showResult committed just before is the fragment
		// found here, not the previous page.
		getSupportFragmentManager().executePendingTransactions();
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
		measureData = fragment == null ? null : fragment.getArguments();
	}

	/** 上次测量的结果（没有时为null） */
	public Bundle getMeasureData() {
		return measureData;
	}

	/** 测量完成：带着结果（可为null）关闭测量页面 */
	public void completeMeasure(Bundle result) {
		// With a null result the caller still gets RESULT_OK, but with no data intent.
		setResult(RESULT_OK, result == null ? null : new Intent().putExtras(result));
		finishMeasure();
	}

	/** 新页面已接上：关闭上一页面留下的对话框 */
	public void onFragmentAttached() {
		// Dialogs belong to the page that opened them, so a newly attached page closes any dialog
		// left behind.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 加载中的对话框（不可取消） */
	private ProgressDialog loadingDialog;

	public void showLoadingDialog() {
		// Created once on first use and then reused; not cancelable, so the back key cannot
		// dismiss it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this, DialogColors.getDialogTheme());
			loadingDialog.setCancelable(false);
		}
		// Not shown while the activity is finishing, so no dialog is opened on a closing window.
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 母婴模式（大人抱着宝宝称）：页面底色换成母婴模式的颜色 */
	public void enterMaternalMode() {
		findViewById(R.id.activity_measure_fl).setBackgroundResource(android.R.color.holo_green_light);
	}

	/** 普通模式 */
	public void enterNormalMode() {
		findViewById(R.id.activity_measure_fl).setBackgroundResource(android.R.color.white);
	}

	// ---------------------------------------------------------------- 服务消息

	@Override
	public void onMessage(Message message) {
		switch (message.what) {
		case 100:
			int status = message.arg2;
			// State fields are updated before the page sees 512, so a handler that reads
			// measureState gets the new value.
			trackState(status);
			dispatch(512, status, message.arg1, detail(message.obj));
			// Example: 1002 clears the list and sends 256 if no list is open. A later 1003 with a
			// new device adds it, sends 257 and then 513 with its rssi. A repeated 1003 for the
			// same device skips 257 but still sends 513.
			if (status == 1002 || status == 1003) {
				if (status == 1002) {
					deviceNames.clear();
				}
				if (!deviceListShown) {
					deviceListShown = true;
					dispatch(256, 0, 0, null);
				}
				String device = detail(message.obj);
				// A 1003 whose detail is null only opens the list and adds nothing.
				if (status == 1003 && device != null) {
					if (!deviceNames.contains(device)) {
						deviceNames.add(device);
						dispatch(257, 0, 0, null);
					}
					// A missing or non-numeric rssi is sent as 0.
					Object rssi = message.obj instanceof Map ? ((Map<?, ?>) message.obj).get("rssi") : null;
					dispatch(513, rssi instanceof Number ? ((Number) rssi).intValue() : 0, message.arg1, device);
				}
			} else if (deviceListShown && (status == 1011 || status == 1012 || status == 1006 || status == 1013)) {
				deviceListShown = false;
				dispatch(258, 0, 0, null);
			}
			break;
		case 200:
			Object replyStatus = message.obj instanceof Map ? ((Map<?, ?>) message.obj).get("status") : null;
			// A reply without a numeric status is reported as 0, the same as a data reply.
			dispatch(514, message.arg2, replyStatus instanceof Number ? ((Number) replyStatus).intValue() : 0, detail(message.obj));
			break;
		case 300:
			dispatch(513, message.arg2, message.arg1, detail(message.obj));
			break;
		default:
			break;
		}
	}

	/** 服务数据{status, detail}中的detail文本；obj本身为文本时即是它 */
	private static String detail(Object obj) {
		// A non-Map object is used as it is, and any non-null value becomes text through
		// String.valueOf, so the number 5 becomes "5".
		Object detail = obj instanceof Map ? ((Map<?, ?>) obj).get("detail") : obj;
		return detail == null ? null : String.valueOf(detail);
	}

	/** 服务状态码 → measureState与connectState（见两字段的说明） */
	private void trackState(int status) {
		switch (status) {
		case 1001: // 未连接（状态查询的回复）
		case 1002: // 开始搜索
			measureState = 0;
			break;
		case 1003: // 发现设备（耳机孔设备：插入）
			connectState = 1;
			break;
		case 1011: // 连接中
			measureState = 3;
			connectState = 3;
			break;
		case 1012: // 已连接
			measureState = 2;
			connectState = 4;
			break;
		case 1014: // 连接断开（耳机孔设备：拔出）
			measureState = 4;
			connectState = 2;
			break;
		case 1006: // 搜索出错
			measureState = 5;
			connectState = -1;
			break;
		case 1007: // 异常断开
			measureState = 6;
			connectState = 2;
			break;
		case 1013: // 连接失败
		case 1008: // 设备不受支持
			measureState = -1;
			connectState = -1;
			break;
		// Unlisted codes leave both state fields unchanged.
		default:
			break;
		}
	}

	/** 当前显示的测量页面（不是BaseFragment时为null） */
	private BaseFragment<?> currentPage() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
		// Pages that are not BaseFragment get no onLeave or onDiscardMeasure calls.
		return fragment instanceof BaseFragment ? (BaseFragment<?>) fragment : null;
	}

	private void dispatch(int what, int arg1, int arg2, Object obj) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
		// Messages are dropped when the container holds no BaseFragment, for example before the
		// first page is attached.
		if (fragment instanceof BaseFragment) {
			((BaseFragment<?>) fragment).handleMessage(Message.obtain(null, what, arg1, arg2, obj));
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
		// A BaseFragment always consumes the back key here; only a container without one falls
		// through to the default handling.
		if (fragment instanceof BaseFragment) {
			// a page that intercepts the back key keeps it from going back
			if (!((BaseFragment<?>) fragment).interceptsBack()) {
				((BaseFragment<?>) fragment).goBack();
			}
			return;
		}
		super.onBackPressed();
	}
}
