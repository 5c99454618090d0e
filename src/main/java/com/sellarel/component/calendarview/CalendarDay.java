package com.sellarel.component.calendarview;

import java.util.Calendar;

/**
 * One calendar date: year, month (0-based, as in Calendar) and day of month. Two days are equal
 * when all three are.
 */
public final class CalendarDay {
	private final int year;
	private final int month;
	private final int day;

	private CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public static CalendarDay from(Calendar calendar) {
		return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/** A new Calendar at the start of this day. */
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		copyTo(calendar);
		return calendar;
	}

	/** Sets the calendar to the start of this day. */
	public void copyTo(Calendar calendar) {
		calendar.clear();
		calendar.set(year, month, day);
	}

	public boolean isSameDay(CalendarDay other) {
		return equals(other);
	}

	boolean isBefore(CalendarDay other) {
		return year != other.year ? year < other.year : month != other.month ? month < other.month : day < other.day;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CalendarDay)) {
			return false;
		}
		CalendarDay other = (CalendarDay) o;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int hashCode() {
		return (year * 10000) + (month * 100) + day;
	}

	@Override
	public String toString() {
		return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
	}
}
