/*
 * Turns vertical position changes from the measuring fragment's layout into handler messages. A
 * smaller t than oldt sends 1, which hides the abnormal icon; otherwise 2 shows it.
 */
package com.sellarel.cloud.measure.eartemperature;

import com.sellarel.component.QuadIntCallback;

class ScrollChangeListener implements QuadIntCallback {

	final EarTemperatureMeasureFragment2 fragment;

	ScrollChangeListener(EarTemperatureMeasureFragment2 fragment) {
		this.fragment = fragment;
	}

	/**
	 * @param l
	 *            当前的x坐标
	 * @param t
	 *            当前的y坐标
	 * @param oldl
	 *            上次ScrollView的x坐标
	 * @param oldt
	 *            上次ScrollView的y坐标
	 */
	@Override
	public void onValuesChanged(int l, int t, int oldl, int oldt) {
		// With no previous position there is no direction. For example, oldt 120 and t 80 give dis
		// 40, which sends 1, and equal values send 2.
		if (oldt == 0)
			return;
		int dis = oldt - t;
		if (dis > 0) {
			fragment.handler.sendEmptyMessage(1);
		} else {
			fragment.handler.sendEmptyMessage(2);
		}
	}
}
