/*
 * Connects ECG records to the paging-cache framework. The cache is an EcgDataReader, page code
 * 4097 yields the ECG list page bound to this controller, and every other code is handled by the
 * base class. createTask builds the sync task that pulls "ecg" records for an account using the
 * current user's access token. toNavigable casts each paged entry to ElectroCardioGram before
 * handing it to toEcgContent, so entries must be of that type.
 */
package com.sellarel.cloud.measure.electrocardio.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.measure.electrocardio.ElectroCardioGramListPage;
import com.sellarel.cloud.measure.electrocardio.reader.EcgDataReader;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.data.bean.dbtable.ElectroCardioGram;
import com.sellarel.pregnancy.R;

public class EcgMeasureController extends PagingCacheController implements ValueCalculator {

	@Override
	protected FlushableCache createCache() {
		// The cache is obtained through the protected createDataReader, so a subclass that
		// overrides it changes the cache as well.
		return createDataReader();
	}

	protected EcgDataReader createDataReader() {
		return new EcgDataReader();
	}

	@Override
	protected Fragment createFragment(int which) {

		Fragment fragment = null;
		switch (which) {

		case 4097:
			ElectroCardioGramListPage listPage = new ElectroCardioGramListPage();
			fragment = listPage;
			// The list page is linked back to this controller before it is returned.
			listPage.setController(this);
			break;

		default:
			fragment = super.createFragment(which);
			break;
		}
		return fragment;
	}

	@Override
	protected BaseListTask<ElectroCardioGram> createTask(Object... params) {
		Integer accountId = null;
		// params[1] is an optional account id. params needs at least two elements or indexing
		// throws ArrayIndexOutOfBoundsException, and a non-Integer value fails the cast with
		// ClassCastException.
		if (params[1] != null) {
			accountId = (Integer) params[1];
		}
		// With no signed-in account the token stays null and is passed to the task as null.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		String accessToken = null;
		if (account != null) {
			accessToken = account.getAccessToken();
		}
		// The task receives this controller, the record tag "ecg", an empty JSON object string and
		// the account id resolved above.
		return new SyncTask<>(null, accessToken, this, "ecg", "{}", null, null, null, accountId);
	}

	@Override
	protected Navigable toNavigable(BasePagingContent entry) {
		// An entry that is not an ElectroCardioGram throws ClassCastException here.
		ElectroCardioGram ecg = (ElectroCardioGram) entry;
		return toEcgContent(ecg);
	}

	protected PageKey toEcgContent(ElectroCardioGram ecg) {
		return null;
	}

	@Override
	public int getCurrentValue() {
		return R.drawable.ic_launcher;
	}

	@Override
	public int clamp(Integer windowItemIndex, Integer start) {
		return 0;
	}

	@Override
	public int scale(Integer itemIndex, Integer windowItemIndex) {
		return 0;
	}
}
