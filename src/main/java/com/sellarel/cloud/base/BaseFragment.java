/*
 * Base for pages hosted in MeasureActivity. getProxy reaches the activity's measure proxy by
 * casting, start and stop requests go to the MeasureHelper singleton, and the remaining methods
 * are hooks with empty or plain defaults. Outside a MeasureActivity the proxy is null and goBack
 * just finishes whatever activity holds the page.
 */
package com.sellarel.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

/**
 * 测量页面的Fragment基类：P为所在MeasureActivity的测量代理（AbstractMeasureProxy的子类）。
 *
 * @param <P> 测量代理
 */
public abstract class BaseFragment<P extends AbstractMeasureProxy<?>> extends com.sellarel.mcloud.base.ui.BaseFragment {

	/**
	 * 所在MeasureActivity的测量代理；不在MeasureActivity中时为null。
	 */
	@SuppressWarnings("unchecked")
	public P getProxy() {
		Activity activity = getActivity();
		if (activity instanceof MeasureActivity) {
			// The cast to P is unchecked, so a page declared with the wrong proxy type fails with
			// ClassCastException only where the result is used as P.
			return (P) ((MeasureActivity) activity).getMeasureProxy();
		}
		return null;
	}

	/**
	 * 测量服务经MeasureActivity转来的消息；默认不处理。
	 */
	public void handleMessage(Message msg) {
	}

	/**
	 * 让已连上的设备开始测量（测量服务的开始命令，设备由MeasureHelper记下的连接给出）。
	 */
	public void startMeasure(CloudDevice device) {
		MeasureHelper.getInstance().requestStart();
	}

	/**
	 * 让设备停止测量。
	 */
	public void stopMeasure() {
		MeasureHelper.getInstance().requestStop();
	}

	/**
	 * 返回键：默认关闭所在页面。
	 */
	public void goBack() {
		Activity activity = getActivity();
		// getActivity() is null once the fragment is detached, so a late back press does nothing.
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 返回键是否被本页面拦下：为true时MeasureActivity不处理返回键（不调用goBack）。默认不拦。
	 */
	public boolean interceptsBack() {
		return false;
	}

	/**
	 * 用户确认退出测量（MeasureActivity.confirmExit）：放弃本次测量，删除已记下的数据。默认无。
	 */
	public void onDiscardMeasure() {
	}

	/**
	 * 测量结束、页面即将关闭（MeasureActivity.finishMeasure）时调用。默认无。
	 */
	public void onLeave() {
	}

	/**
	 * 页面的确认（完成）操作。默认无。
	 */
	public void confirm() {
	}

	/**
	 * 收起软键盘。
	 */
	public void hideKeyboard() {
		Activity activity = getActivity();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens; this also covers a detached fragment.
		View focus = activity == null ? null : activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

}
