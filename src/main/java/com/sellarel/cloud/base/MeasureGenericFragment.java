/*
 * Keeps the screen on only while the page is resumed, and defines exit as discardRecord followed
 * by onExit. onExit ends the measure through MeasureActivity or simply finishes any other host.
 */
package com.sellarel.cloud.base;

import android.app.Activity;
import android.view.WindowManager;

import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;

/**
 * 与设备相连进行测量的页面的基类：页面可见时保持屏幕常亮，退出测量时停止设备并关闭测量页面。
 * 测量服务的消息经MeasureActivity交给handleMessage。
 *
 * @param <P> 测量代理
 */
public abstract class MeasureGenericFragment<P extends AbstractMeasureProxy<?>> extends BaseFragment<P> {

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the clear in onPause, so the flag lasts exactly as long as this page is in
		// front.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onPause() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	/**
	 * 退出测量：丢弃本次测量的记录（discardRecord），再退出（onExit）。
	 */
	public void exitMeasure() {
		// Discarding comes first so the record is gone before the page closes.
		discardRecord();
		onExit();
	}

	/**
	 * 丢弃本次测量的记录（退出测量时）。默认无。
	 */
	public void discardRecord() {
	}

	/**
	 * 退出：默认停止设备并关闭测量页面。
	 */
	public void onExit() {
		Activity activity = getActivity();
		if (activity instanceof MeasureActivity) {
			((MeasureActivity) activity).finishMeasure();
		} else if (activity != null) {
			activity.finish();
		}
	}
}
