/*
 * Builds the stat, list, detail, table and period pages of a module from a Context.
 */
package com.sellarel.cloud.base.controller.module.page;

import android.content.Context;

public interface PageFactory<T> {

	T createStatPage(Context context);

	T createListPage(Context context);

	T createSingleDetailPage(Context context);

	T createTablePage(Context context);

	T createDataDetailPage(Context context);

	T createRecentlyDetailPage(Context context);

	T createMonthlyDetailPage(Context context);

}
