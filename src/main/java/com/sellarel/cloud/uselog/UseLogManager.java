/*
 * Keeps one paged cache controller for the current account's use logs, backed by the UseLogStore
 * that createCache builds. Pages are keyed by each log's time through toNavigable and
 * toPagingParam. clear, scheduleUpdate and loadByTime all reset the paging state and empty the
 * store before any new load, and release drops the singleton so that the next getInstance starts
 * over.
 */
package com.sellarel.cloud.uselog;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.data.bean.UseLog;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;

public class UseLogManager extends PagingCacheController {

    private static UseLogManager instance;


    @Override
    protected Navigable toNavigable(BasePagingContent item) {
        return toPagingParam((UseLog) item);
    }


    @Override
    protected FlushableCache createCache() {
        return createStore();
    }

    private UseLogManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; only that first
     * creation attaches the account that is current at that moment.
     */
    public static synchronized UseLogManager getInstance() {
        if (instance == null) {
            instance = new UseLogManager();
            Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
            instance.setAccount(currentAccount);
        }
        return instance;
    }

    /**
     * 将Item转为PagingParam 用以生产PagingParam
     */
    protected PageKey toPagingParam(UseLog item) {
        return new PageKey(item.getTime());
    }

    @Override
    protected void onAccountChanged(Account curAccount) {
        super.onAccountChanged(curAccount);
        // Runs after super, so the parent's account handling is done before the reload from cache.
        loadFromCache();
    }

    @Override
    protected BaseListTask<UseLog> createTask(Object... param) {
        return null;
    }

    protected UseLogStore createStore() {
        return new UseLogStore();
    }

    /**
     * Drops the loaded logs and the paging state, e.g. when the account logs out.
     */
    public void clear() {
        getPagingState().reset();
        ((UseLogStore) getCache()).clear();
    }

    public void scheduleUpdate() {
        getPagingState().reset();
        ((UseLogStore) getCache()).clear();
        loadOlderPage();
    }

    public void loadByTime(long time) {
        ((UseLogStore) getCache()).clear();
        PageKey sweetPageKey = new PageKey(time);
        getPagingState().reset();
        getPagingState().setNext(null);
        getPagingState().setPrev(sweetPageKey);
        // The limit becomes the query's row cap in UseLogStore.read, which accepts any limit that
        // is not negative, so this load is not cut down to a page size.
        getPagingState().setLimit(Integer.MAX_VALUE);
        loadWindow(getPagingState());
    }

    public void release() {
        if (getAccount() != null)
            setAccount(null);

        // Clearing ControllerCenter and setting instance to null make the next getInstance build a
        // new manager bound to whatever account is current at that time.
        ControllerCenter.getInstance().clearAll();
        instance = null;
    }
}
