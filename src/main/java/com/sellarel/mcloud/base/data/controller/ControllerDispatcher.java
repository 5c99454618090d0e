/*
 * Adds action scheduling to the controller proxy: a controller's Runnables go into the calling
 * thread's ActionQueue, tagged with the controller's class simple name, and run only after
 * executeActions hands them to the Handler.
 */
package com.sellarel.mcloud.base.data.controller;

public class ControllerDispatcher extends ControllerProxy {

	public ControllerDispatcher(ControllerHost host) {
		super(host);
	}

	@Override
	public final void register(BaseController<?> controller) {
		super.register(controller);
	}

	@Override
	public final void unregister(BaseController<?> controller) {
		super.unregister(controller);
	}

	public boolean postAction(BaseController<?> controller, Runnable model) {
		ActionQueue queue = ThreadScheduler.getQueue();
		// Every instance of one controller class shares this tag, so removeActions for one
		// instance also drops queued actions that its siblings posted on this thread.
		queue.post(controller.getClass().getSimpleName(), model);
		return true;
	}

	public boolean postActionDelayed(BaseController<?> controller, Runnable model, long delayMillis) {
		ActionQueue queue = ThreadScheduler.getQueue();
		queue.postDelayed(controller.getClass().getSimpleName(), model, delayMillis);
		return true;
	}

	public boolean removeActions(BaseController<?> controller) {
		ActionQueue queue = ThreadScheduler.getQueue();
		queue.removeByTag(controller.getClass().getSimpleName());
		return true;
	}

	public boolean removeAction(BaseController<?> controller, Runnable model) {
		ActionQueue queue = ThreadScheduler.getQueue();
		// The controller argument is not used; matching is by the Runnable alone.
		queue.removeCallbacks(model);
		return true;
	}

	public void executeActions() {
		ActionQueue queue = ThreadScheduler.getQueue();
		queue.executeActions();
	}
}
