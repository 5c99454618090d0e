/*
 * Provides detail and data-center fragments by tag, and navigates to them from a Context.
 */
package com.sellarel.cloud.base.controller.module.page;

import android.content.Context;
import android.support.v4.app.Fragment;

public interface ModuleNavigator<E> {

	Fragment obtainSingleDetail(String tag);

	Fragment obtainDataCenter();

	void toSingleDetail(Context context, String tag, boolean selfEnter);

	void toDataCenter(Context context);

}
