/*
 * Binds the generic PagingController to check-list records held in a FactorQuery cache. Page keys
 * come from each record's check time. The sync task sends records packed by action flag: 1001,
 * which new factors receive in CheckListUtils, and 1201, which deleteFactor sets. deleteFactor
 * either marks a synced record for deletion or deletes an unsynced one locally, removes it from
 * the in-memory list and refreshes. insertCheckFactors adds only records whose measure UID is not
 * already cached.
 */
package com.sellarel.cloud.archive.controller;

import android.text.TextUtils;

import com.sellarel.cloud.archive.cache.FactorQuery;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.Date;
import java.util.List;

public class CheckListController extends PagingController {


    @Override
    protected Navigable getNavigable(BasePagingContent content) {
        // Every paged item must be a CheckListFactor, or this cast throws.
        return buildPagingContent((CheckListFactor) content);
    }

    @Override
    public boolean loadOldest(Object tag) {
        return loadCheckList((String) tag);
    }

    @Override
    protected boolean insertItems(Object cacheMark, int index, List data1) {
        return insertCheckFactors((String) cacheMark, index, data1);
    }

    @Override
    protected FlushableCache createCache() {
        return createCacheController();
    }
    
    /**
     * 根据检查时间生成分页键。
     */
    protected PageKey buildPagingContent(CheckListFactor content) {
        // The value date uses the same yyyyMMddHHmmss pattern CheckListUtils writes, and the key
        // is that time in milliseconds.
        Date date =DateUtils.parse(content.getValueDate(),"yyyyMMddHHmmss");
        return new PageKey(date.getTime());
    }

    @Override
    protected BaseListTask<CheckListFactor> createTask(Object... datas) {
        // datas must have at least two elements; a null second element leaves the initial page
        // null.
        Integer initalPage = null;
        if (datas[1] != null) {
            initalPage = ((Integer)datas[1]);
        }
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With no current account the task is built with a null token.
        String token = account!=null?account.getAccessToken():null;
        // getCache is a FactorQuery because createCache always builds one.
        String addJsonArray = ((FactorQuery)getCache()).getSourcePacked(1001);
        String deleteJsonArray = ((FactorQuery)getCache()).getSourcePacked(1201);
        Logger.trace("CheckListController","addJson:"+addJsonArray+"\ndeleteJson:"+deleteJsonArray);
        return new SyncTask<>(null,token, this, "check",addJsonArray,deleteJsonArray,null,null,initalPage);
    }

    protected FactorQuery createCacheController() {
        // The cache is bound to the account that is current when it is created.
        FactorQuery factorController = new FactorQuery();
        Account account = AccountProxy.getInstance().getCurrentAccount();
        factorController.setAccountAttached(account);
        return factorController;
    }
    
    /**
     * 根据id获取模型。
     * @param id
     * @return
     */
    public CheckListFactor findFactor(String id) {
    	return ((FactorQuery)getCache()).findByMeasureUID(id);
    }
    
    /**
     * 删除检查数据。
     * @param item
     * @param callback
     */
    public void deleteFactor(CheckListFactor item, TaskCallback callback){
    	// A null item does nothing, and the callback is not invoked.
    	if(item!=null){
    		item.setBelongAccount(getAccount());
    		// A record ID means the server knows the record, so it is flagged 1201 and flushed for
    		// the next sync to send; without one it is deleted locally.
    		if(item.getRecordID()!=null){ //标记删除
    			item.setStateFlag(1);
    			item.setActionFlag(1201);
    			item.invalidate();
    			((FactorQuery)getCache()).flush(item);
    		}else{  //已经在服务端不存在，直接删除本地
				item.invalidate();
				((FactorQuery)getCache()).delete(item);
			}
			
			//数据缓存处理
			CheckListFactor checkFactor = ((FactorQuery)getCache()).findById(item.getId().intValue());
			
			if(checkFactor==null){
				Logger.error(getClass().getSimpleName(), "未在缓存中存在，请检查");
			}else{
				((FactorQuery)getCache()).valuesFor(checkFactor.getValueType()).remove(checkFactor);
				notifyDataChanged();
			}

			refresh(null, null, null);

			if (callback != null) {
				callback.onTaskEvent(11403,
						null);
			}
		}
    }
    /**
     * 加载检查数据。
     * @param checkUid
     * @return
     */
	public synchronized boolean loadCheckList(String checkUid) {
		return super.loadOldest(checkUid);
	}
	
	/**
	 * 刷新检查数据。
	 * @param cacheMark
	 */
	public void refreshCheckList(String cacheMark) {
		// The paging cursor and cache are both cleared before loadLatest, so reloaded pages are
		// not merged with stale entries.
		getPagingCache().reset();
        ((FactorQuery)getCache()).clear(); //清空缓存
        loadLatest(cacheMark); //重新加载
        notifyDataChanged();
	}

	/**
	 * 插入检查项数据。
	 */
	protected boolean insertCheckFactors(String cacheMark, int index, List<CheckListFactor> data) {
		// A null or empty batch inserts nothing, sends no notification and reports false.
		if (data == null || data.size() == 0) {
			return false;
		}

		// 检查是否有存在的项，如果存在，则从新数据中删除该项，保证只存在一种。
		List<CheckListFactor> factors = ((FactorQuery) getCache()).valuesFor(cacheMark);
		if (factors == null || factors.isEmpty()) {
			((FactorQuery) getCache()).valuesFor(cacheMark).addAll(index, data);
			notifyItemsLoaded(data);
			return true;
		}

		// Removes from data every record whose measure UID is already cached, changing the
		// caller's list. After each match j becomes -1, so the scan restarts at the first cached
		// item. Example: cache [A,B] and data [B,C]: B matches and is removed, the scan restarts,
		// nothing else matches, and only C is inserted.
		for (int j = 0; j < factors.size(); j++) {
			CheckListFactor cache = factors.get(j);
			for (int i = 0; i < data.size(); i++) {
				CheckListFactor item = data.get(i);
				if (TextUtils.equals(cache.getMeasureUID(), item.getMeasureUID())) {
					data.remove(i);
					j = -1;
					break;
				}
			}
		}

		// A batch made up only of duplicates reports false and sends no notification.
		if (data.size() == 0) {
			return false;
		} else {
			((FactorQuery) getCache()).valuesFor(cacheMark).addAll(index, data);
			notifyItemsLoaded(data);
			return true;
		}
	}

}
