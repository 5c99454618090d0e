/*
 * Per-thread holding list of Runnables that reach the scheduler's Handler only when executeActions
 * is called; until then they wait in actions, tagged so a controller can drop its own. Removal
 * works on both the list and the Handler, so it also cancels actions already flushed to the
 * Handler. Every list change locks on actions.
 */
package com.sellarel.mcloud.base.data.controller;

import android.text.TextUtils;

import com.sellarel.framework.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 线程内部执行队列
 */
public final class ActionQueue {

	private final ArrayList<PendingAction>	actions	= new ArrayList<PendingAction>();

	public void post(String tag, Runnable action) {
		postDelayed(tag, action, 0L);
	}

	public void postDelayed(String tag, Runnable action, long delayMillis) {
		Logger.info(ThreadScheduler.tag, "postDelayed:" + action.hashCode() + ":delayMillis:" + delayMillis);
		PendingAction pendingAction = new PendingAction();
		pendingAction.action = action;
		pendingAction.delay = delayMillis;
		pendingAction.tag = tag;
		synchronized (actions) {
			actions.add(pendingAction);
		}
	}

	public void removeCallbacks(Runnable action) {
		Logger.info(ThreadScheduler.tag, "removeCallbacks:" + action.hashCode());
		PendingAction pendingAction = new PendingAction();
		pendingAction.action = action;
		synchronized (actions) {
			ArrayList<PendingAction> queued = actions;
			// PendingAction equality compares only the Runnable, so this probe removes every
			// queued copy of the action, and each removal also cancels it on the Handler.
			while (queued.remove(pendingAction)) {
				ThreadScheduler.getHandler().removeCallbacks(action);
			}
		}
	}

	public void removeByTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		synchronized (actions) {
			Iterator<PendingAction> iterator = actions.iterator();
			while (iterator.hasNext()) {
				PendingAction action = iterator.next();
				// Case-insensitive match against the controller class simple name that
				// ControllerDispatcher uses as the tag.
				if (tag.equalsIgnoreCase(action.tag)) {
					ThreadScheduler.getHandler().removeCallbacks(action.action);
					iterator.remove();
				}
			}
		}
	}

	public void executeActions() {
		Logger.info(ThreadScheduler.tag, "executeActions size:" + actions.size());
		synchronized (actions) {
			ArrayList<PendingAction> queued = actions;
			int size = queued.size();
			for (int i = 0; i < size; i++) {
				PendingAction pendingAction = queued.get(i);
				ThreadScheduler.getHandler().postDelayed(pendingAction.action, pendingAction.delay);
			}
			// Clearing after posting hands each action over once; actions posted afterwards wait
			// for the next executeActions.
			queued.clear();
		}
	}
}
