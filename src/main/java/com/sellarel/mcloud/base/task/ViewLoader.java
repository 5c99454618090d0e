/*
 * Hooks around producing a view: before loading, fetching it, and after loading.
 */
package com.sellarel.mcloud.base.task;

import android.view.View;

public interface ViewLoader {
	void onPreLoad();

	View getView();

	void onPostLoad(View tar);
}
