package com.sellarel.component.calendarview;

/**
 * A decorator with the decoration it made, kept to apply to each day it chooses.
 */
public class DecoratorResult {
	public final DayViewDecorator decorator;
	public final DayViewFacade facade;

	public DecoratorResult(DayViewDecorator decorator, DayViewFacade facade) {
		this.decorator = decorator;
		this.facade = facade;
	}
}
