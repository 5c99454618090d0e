/*
 * Runnable that, when run, logs and calls the controller's refreshIfOverdue with no progress
 * handler, refresh view or listener.
 */
package com.sellarel.cloud.base.controller;

import com.sellarel.framework.Logger;

class UpdateRunnable implements Runnable {

	final PagingController controller;

	UpdateRunnable(PagingController c) {
		this.controller = c;
	}

	@Override
	public void run() {
		Logger.warn(getClass().getSimpleName(), "overdue:updateRunnable is running." + getClass().getSimpleName());

		controller.refreshIfOverdue(null, null, null);
	}
}
