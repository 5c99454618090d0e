package com.sellarel.component.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.CheckedTextView;

/**
 * One day cell: its day number with the spans of its decoration. A checked day gets a filled
 * circle in the selection colour; days outside the shown month are greyed and cannot be tapped.
 */
public class DayView extends CheckedTextView {
	private CalendarDay date;
	private DayViewFacade facade;

	public DayView(Context context, CalendarDay date) {
		super(context);
		setGravity(Gravity.CENTER);
		setSelectionColor(Color.GRAY);
		setDay(date);
	}

	public void setDay(CalendarDay date) {
		this.date = date;
		setText(label());
	}

	public CalendarDay getDate() {
		return date;
	}

	/**
	 * showOtherDates is the calendar's flag for days outside the month; inRange and inMonth tell
	 * whether this day may be picked and belongs to the shown month.
	 */
	public void setupState(int showOtherDates, boolean inRange, boolean inMonth) {
		setEnabled(inRange && inMonth);
		setVisibility(inMonth || showOtherDates != 0 ? VISIBLE : INVISIBLE);
		setAlpha(inMonth ? 1f : 0.35f);
	}

	public void setSelectionColor(int color) {
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_checked }, circle);
		setBackground(background);
	}

	public void applyFacade(DayViewFacade facade) {
		this.facade = facade;
		setText(label());
	}

	private CharSequence label() {
		SpannableString text = new SpannableString(String.valueOf(date == null ? "" : date.getDay()));
		if (facade != null) {
			for (Object span : facade.getSpans()) {
				text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}
}
