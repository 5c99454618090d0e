/*
 * Empty hooks keyed by task id; subclasses override only the stages they need.
 */
package com.sellarel.mcloud.base.task;

import com.sellarel.framework.network.StatusInfo;

public class TaskListener {

	public void onPreExecute(int id) {
	}

	public void onPostExecute(int id, StatusInfo info) {
	}

	public void onCancelled(int id) {
	}
}
