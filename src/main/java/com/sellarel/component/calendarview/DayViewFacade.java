package com.sellarel.component.calendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * The decoration of a day: the spans laid over its number, in the order they were added.
 */
public class DayViewFacade {
	private final List<Object> spans = new ArrayList<Object>();

	public DayViewFacade() {
	}

	public void addSpan(Object span) {
		if (span != null) {
			spans.add(span);
		}
	}

	public boolean isDecorated() {
		return !spans.isEmpty();
	}

	public void reset() {
		spans.clear();
	}

	/** Adds this decoration's spans to other. */
	public void applyTo(DayViewFacade other) {
		other.spans.addAll(spans);
	}

	List<Object> getSpans() {
		return spans;
	}
}
