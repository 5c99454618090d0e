/*
 * Narrows the measure page base so that every service message goes to receiveData, and it
 * redeclares stopMeasure abstract so each subclass must supply its own. prepareController stops
 * device measuring through MeasureActivity before manual input is saved.
 */
package com.sellarel.cloud.base;

import android.app.Activity;
import android.os.Message;

import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;

/**
 * 测量流程中的页面（录入、补充）的基类：测量服务经MeasureActivity转来的消息交给receiveData；
 * stopMeasure为页面的退出动作。
 *
 * @param <P> 测量代理
 */
public abstract class BaseMeasureFragment<P extends AbstractMeasureProxy<?>> extends MeasureGenericFragment<P> {

	/**
	 * 测量服务的消息。
	 */
	public abstract void receiveData(Message msg);

	/**
	 * 停止测量并离开页面。
	 */
	public abstract void stopMeasure();

	@Override
	public void handleMessage(Message msg) {
		// Messages go to the subclass whatever their what code.
		receiveData(msg);
	}

	/**
	 * 保存手动数据之前：停止正在进行的设备测量，设备的读数不再进入本页面。
	 */
	protected void prepareController() {
		Activity activity = getActivity();
		if (activity instanceof MeasureActivity) {
			((MeasureActivity) activity).stopMeasure();
		}
	}
}
