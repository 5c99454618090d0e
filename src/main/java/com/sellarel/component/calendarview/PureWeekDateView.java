package com.sellarel.component.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The row of weekday names above the calendar, Sunday first, in the short form of the locale.
 */
public class PureWeekDateView extends LinearLayout {

	public PureWeekDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setText(names[day]);
			addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
