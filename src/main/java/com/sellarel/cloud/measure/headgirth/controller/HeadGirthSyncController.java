/*
 * Drives paged, cached syncing of head girth records for the account that is current when the
 * controller is built. Cached records are keyed into pages by measure time. Each sync task carries
 * the cache's packed records to add and delete, the access token and an optional baby id under the
 * same "hs" type string that the upload uses. No page fragment is created.
 */
package com.sellarel.cloud.measure.headgirth.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.measure.headgirth.cache.HeadGirthCache;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.HeadGirth;

/**
 * 头围
 */
public class HeadGirthSyncController extends PagingCacheController {

    public HeadGirthSyncController() {
        super();
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    protected FlushableCache createCache() {
        return createHeadGirthCache();
    }

    protected HeadGirthCache createHeadGirthCache() {
        return new HeadGirthCache();
    }

    @Override
    protected Navigable toNavigable(BasePagingContent object) {
        // Content is cast to HeadGirth, so only head girth records may reach this controller.
        return createPageKey((HeadGirth) object);
    }

    protected PageKey createPageKey(HeadGirth object) {
        return new PageKey(object.getMeasureTime());
    }

    @Override
    protected BaseListTask<HeadGirth> createTask(Object... params) {
        Integer babyId;
        // The baby id is read from the second parameter, so callers must pass at least two; a null
        // there sends no baby id.
        if (params[1] != null) {
            babyId = (Integer) params[1];
        } else {
            babyId = null;
        }
        Account parentAccount = AccountProxy.getInstance().getCurrentAccount();
        // With no current account the task is built with a null token.
        String accessToken = parentAccount != null ? parentAccount
                .getAccessToken() : null;
        // Records are packed by action flag: 1001 matches the flag createHeadGirth sets on new
        // records, and 1201 selects the records to delete.
        String addStaff = ((HeadGirthCache) getCache()).getSourcePacked(1001);
        String deleteStaff = ((HeadGirthCache) getCache()).getSourcePacked(1201);

        Logger.trace("HeightModule", "add json:" + addStaff + ",delete json:"
                + deleteStaff);
        // The task gets this controller, the "hs" type, both packed payloads and the baby id.
        SyncTask<HeadGirth> task = new SyncTask<>(null, accessToken,
                this, "hs", addStaff, deleteStaff, null, null,
                babyId);
        return task;
    }

    @Override
    protected Fragment createFragment(int position) {
        // Returns null for every position, so no page fragment is created.
        return null;
    }

}
