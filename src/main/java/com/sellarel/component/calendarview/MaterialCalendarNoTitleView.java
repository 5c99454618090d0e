package com.sellarel.component.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar without a title: six week rows (Sunday first) of DayViews for the month of
 * the current date. Tapping a day selects it and tells the DaySelectionListener; a long press
 * selects it and tells the DayBinder. Decorators add spans to the days they choose.
 */
public class MaterialCalendarNoTitleView extends LinearLayout {
	private static final int WEEKS = 6;

	private final List<DayViewDecorator> decorators = new ArrayList<DayViewDecorator>();
	private final List<DecoratorResult> decorations = new ArrayList<DecoratorResult>();
	private final List<DayView> dayViews = new ArrayList<DayView>();
	private final DayStyle dayStyle = new DayStyle(android.R.style.TextAppearance_Small, 0xFFF46A8C);
	private CalendarDay currentDate = CalendarDay.from(Calendar.getInstance());
	private CalendarDay selectedDate = currentDate;
	private DaySelectionListener<MaterialCalendarNoTitleView> selectionListener;
	private DayBinder<MaterialCalendarNoTitleView> dayBinder;

	public MaterialCalendarNoTitleView(Context context) {
		this(context, null);
	}

	public MaterialCalendarNoTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int week = 0; week < WEEKS; week++) {
			LinearLayout row = new LinearLayout(context);
			for (int d = 0; d < 7; d++) {
				final DayView day = new DayView(context, currentDate);
				day.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectDate(day.getDate(), true, false);
					}
				});
				day.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectDate(day.getDate(), true, true);
						return true;
					}
				});
				row.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				dayViews.add(day);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		render();
	}

	public void setDaySelectionListener(DaySelectionListener<MaterialCalendarNoTitleView> listener) {
		selectionListener = listener;
	}

	public void setDayBinder(DayBinder<MaterialCalendarNoTitleView> binder) {
		dayBinder = binder;
	}

	public DayStyle getDayStyle() {
		return dayStyle;
	}

	public List<DayViewDecorator> getDecorators() {
		return decorators;
	}

	public void addDecorator(DayViewDecorator decorator) {
		decorators.add(decorator);
		invalidateDecorators();
	}

	public void removeDecorators() {
		decorators.clear();
		invalidateDecorators();
	}

	/** Asks every decorator again for its decoration and redraws the days. */
	public void invalidateDecorators() {
		decorations.clear();
		for (DayViewDecorator decorator : decorators) {
			DayViewFacade facade = new DayViewFacade();
			decorator.decorate(facade);
			if (facade.isDecorated()) {
				decorations.add(new DecoratorResult(decorator, facade));
			}
		}
		render();
	}

	public CalendarDay getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(CalendarDay date) {
		selectedDate = date;
		currentDate = date;
		render();
	}

	/** The date whose month is shown. */
	public CalendarDay getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(CalendarDay date) {
		currentDate = date;
		render();
	}

	public void goToNext() {
		moveMonth(1);
	}

	public void goToPrevious() {
		moveMonth(-1);
	}

	private void moveMonth(int months) {
		Calendar calendar = currentDate.getCalendar();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, months);
		setCurrentDate(CalendarDay.from(calendar));
	}

	/**
	 * Selects date: with selected it becomes the selected day and its month is shown. A long press
	 * is told to the DayBinder, a tap to the DaySelectionListener.
	 */
	public void selectDate(CalendarDay date, boolean selected, boolean longPress) {
		if (selected) {
			selectedDate = date;
			currentDate = date;
			render();
		}
		if (longPress) {
			if (dayBinder != null) {
				dayBinder.onDayLongSelected(this, date, selected);
			}
		} else if (selected && selectionListener != null) {
			selectionListener.onDaySelected(this, date);
		}
	}

	/**
	 * How far the calendar may collapse upwards: the top of the week row holding the selected day,
	 * or -1 when that day is not shown or the calendar is not laid out.
	 */
	public int getScrollThreshold() {
		for (int i = 0; i < dayViews.size(); i++) {
			if (dayViews.get(i).getDate().equals(selectedDate) && dayViews.get(i).isEnabled()) {
				View row = getChildAt(i / 7);
				return getHeight() == 0 ? -1 : row.getTop();
			}
		}
		return -1;
	}

	private void render() {
		Calendar calendar = currentDate.getCalendar();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int month = calendar.get(Calendar.MONTH);
		while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			calendar.add(Calendar.DATE, -1);
		}
		for (DayView day : dayViews) {
			CalendarDay date = CalendarDay.from(calendar);
			day.setDay(date);
			boolean inMonth = calendar.get(Calendar.MONTH) == month;
			day.setupState(4, inMonth, inMonth);
			day.setChecked(date.equals(selectedDate));
			day.setSelectionColor(dayStyle.getSelectionColor());
			DayViewFacade facade = new DayViewFacade();
			for (DecoratorResult result : decorations) {
				if (result.decorator.shouldDecorate(date)) {
					result.facade.applyTo(facade);
				}
			}
			day.applyFacade(facade);
			calendar.add(Calendar.DATE, 1);
		}
	}
}
