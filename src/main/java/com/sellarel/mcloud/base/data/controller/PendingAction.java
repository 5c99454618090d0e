/*
 * Queued Runnable with its delay and tag; equality and hash use only the Runnable, so ActionQueue
 * can find entries by action alone, whatever their delay or tag.
 */
package com.sellarel.mcloud.base.data.controller;

/**
 * 延迟执行的事务
 */
class PendingAction {

	Runnable	action;
	long		delay;
	String		tag;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PendingAction that = (PendingAction) o;

		if (action != null ? !action.equals(that.action) : that.action != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return action != null ? action.hashCode() : 0;
	}
}
