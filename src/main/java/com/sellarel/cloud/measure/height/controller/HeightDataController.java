/*
 * Syncs stored height entries with the cloud in pages keyed by measurement time. createTask packs
 * the cached entries flagged 1001 and 1201 as the add and delete payloads of a SyncTask for one
 * baby. toNavigable maps each entry to a PageKey built from its measurement time.
 */
package com.sellarel.cloud.measure.height.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.measure.height.cache.HeightCache;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.data.bean.dbtable.HeightEntity;

public class HeightDataController extends PagingCacheController {

	@Override
	protected Fragment createFragment(int pageId) {
		return null;
	}

	@Override
	protected BaseListTask<HeightEntity> createTask(Object... args) {
		// args must hold at least two values; the second is the baby id and may be null.
		Integer babyId = args[1] == null ? null : (Integer) args[1];
		Account manager = AccountProxy.getInstance().getCurrentAccount();
		// Without a current account, the task is built with a null token.
		String access_token = manager == null ? null : manager.getAccessToken();
		// 1001 is the same action flag that HeightController.createEntity gives new readings.
		String add_json = ((HeightCache) getCache()).getSourcePacked(1001);
		String delete_json = ((HeightCache) getCache()).getSourcePacked(1201);

		Logger.trace("HeightModule", "add json:" + add_json + ",delete json:" + delete_json);
		return new SyncTask<HeightEntity>(null, access_token, this, "tall", add_json, delete_json, null, null, babyId);
	}

	@Override
	protected Navigable toNavigable(BasePagingContent pagingContent) {
		HeightEntity en = (HeightEntity) pagingContent;
		return toEntityContent(en);
	}

	protected PageKey toEntityContent(HeightEntity en) {
		// Entries need a non-null measurement time; for example, a time of 1500 yields
		// PageKey(1500).
		return new PageKey(en.getMeasureTime().longValue());
	}

	protected HeightCache isAutoUpdateAllowed() {
		return new HeightCache();
	}

	@Override
	protected FlushableCache createCache() {
		// createTask casts getCache() to HeightCache, which this guarantees.
		return isAutoUpdateAllowed();
	}

	public HeightDataController() {
		super();
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

}
