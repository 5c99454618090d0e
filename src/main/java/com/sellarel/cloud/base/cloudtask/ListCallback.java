/*
 * Callback with empty list-loaded and list-changed hooks; subclasses override only those they
 * need.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;

import java.util.List;

public class ListCallback<T extends BaseDatabaseObject> {

	public void onListLoaded(List<T> list) {

	}

	public void onListChanged(List<T> list) {

	}

}
