/*
 * Callbacks a loader uses to show, update and hide a progress indicator.
 */
package com.sellarel.mcloud.base.task;

public interface ProgressHandler {
	public void show();

	public void setProgress(Integer progress);

	public void dismiss();
}
