/*
 * Makes two RadioGroups act as one selection: a check in either clears the other and redraws the
 * month chart for the date switch's current time. The table and total are not reloaded.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.widget.RadioGroup;

class RadioGroupSyncListener implements RadioGroup.OnCheckedChangeListener {
	final BloodSugarMonthFragment fragment;

	RadioGroupSyncListener(BloodSugarMonthFragment fragment) {
		this.fragment = fragment;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (null != group && group == fragment.radioGroupSecond) {
			// clearCheck itself fires onCheckedChanged, so the other group's listener is removed
			// first. Otherwise clearing it would clear the group just checked. A new listener is
			// then attached.
			fragment.radioGroupFirst.setOnCheckedChangeListener(null);
			fragment.radioGroupFirst.clearCheck();
			fragment.radioGroupFirst
					.setOnCheckedChangeListener(new RadioGroupSyncListener(fragment));
			// Only the chart is rebuilt, at the month the date switch currently shows, so it picks
			// up the new option.
			fragment.showMonth(fragment.dateSwitch.getCurrentTime());
			return;
		}
		if (null != group && group == fragment.radioGroupFirst) {
			fragment.radioGroupSecond.setOnCheckedChangeListener(null);
			fragment.radioGroupSecond.clearCheck();
			fragment.radioGroupSecond
					.setOnCheckedChangeListener(new RadioGroupSyncListener(fragment));
			fragment.showMonth(fragment.dateSwitch.getCurrentTime());
		}
	}
}
