/*
 * Keeps the subscription list for the current account: the in-memory cache is rebuilt with the
 * built-in entries first and then rows read from the database, and a fetch task refreshes it. The
 * fetch callback first removes chat sessions for stored entries the server no longer returns, then
 * replaces the database rows, and finally rebuilds the memory list and notifies. An extra observer
 * is told of changes only while the new-data flag is set. loadFromCache runs again whenever the
 * account changes.
 */
package com.sellarel.cloud.subscribe.controller;

import android.content.Context;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.cloudtask.ListCallback;
import com.sellarel.cloud.base.controller.DatabaseController;
import com.sellarel.cloud.base.task.SubscribeDeleteTask;
import com.sellarel.cloud.base.task.SubscribeFetchTask;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class ControllerSubscribe extends DatabaseController<Subscribe, CacheSubscribe> {

	/**
	 * Built once by initBuiltInSubscribe and then reused, so every rebuild adds the same objects
	 * rather than new copies.
	 */
	private List<Subscribe> builtInSubs;

	// 是否有数据，一进来就是有的
	private boolean isNewDataArrived = true;
	// 数据的观察者
	private Observer newDataObserver;

	public void setDataObserver(Observer ob) {
		newDataObserver = ob;
	}

	public boolean isNewDataArrived() {
		return isNewDataArrived;
	}

	public void setNewDataArrived(boolean newDataArrived) {
		isNewDataArrived = newDataArrived;
	}

	@Override
	public void notifyDataChanged() {
		super.notifyDataChanged();
		// The base notification always runs; the extra observer is called only when the flag is
		// true, with this controller and no argument.
		if (isNewDataArrived() && newDataObserver != null) {
			newDataObserver.update(this, null);
		}
	}

	// 初始化内置订阅号
	final List<Subscribe> initBuiltInSubscribe() {
		// AppConfig.orgApplyEnabled is read only on this first call, so changing it later neither
		// adds nor removes the apply entry.
		if (builtInSubs == null) {

			builtInSubs = new ArrayList<Subscribe>();

			Context context = ApplicationCloud.getInstance().getApplicationContext();

			Subscribe api = new Subscribe();
			api.setSubscribeName(context.getResources().getString(R.string.icon_officailservice));

			api.setHeadPortraitDrawable(context.getResources().getDrawable(R.drawable.ico_headportrait_officialservice));

			// 内置的官方服务号类型
			api.setType(4097);

			builtInSubs.add(api);

			// 服务号申请入口
			if(AppConfig.orgApplyEnabled){
				// The variable is reused for the second entry; the first is already held by the
				// list.
				api = new Subscribe();
				api.setSubscribeName("服务号申请");
				
				api.setHeadPortraitDrawable(context.getResources().getDrawable(
						R.drawable.ico_headportrait_apply));
				
				// 内置的服务号申请类型
				api.setType(4101);
				
				builtInSubs.add(api);
			}

		}

		return builtInSubs;
	}

	@Override
	protected boolean loadFromCache() {
		// Clearing first lets onAccountChanged call this repeatedly without duplicating entries.
		this.getCache().clear();
		// 第一次读取数据的时候，需要将内置的订阅号放入缓存
		this.getCache().addAll(0, initBuiltInSubscribe());
		// 读取数据库的数据，放到cache中
		List<Subscribe> dbCache = this.getCache().read();
		// Database rows are appended after the built-ins, so the built-in service entry is at
		// index 0 after this load.
		if (dbCache != null)
			this.getCache().addAll(dbCache);

		return true;
	}

	@Override
	protected BaseListTask<Subscribe> createTask(Object... params) {
		// The task is bound to the account current at creation; the callback below persists
		// results in onListLoaded and rebuilds memory in onListChanged.
		SubscribeFetchTask task = new SubscribeFetchTask(getAccount());
		task.setCache(new ListCallback<Subscribe>() {
			@Override
			public void onListLoaded(List<Subscribe> items) {
				super.onListLoaded(items);

				// 联动关系处理
				linkageSession(items);

				// 拉取到数据后，先清空数据库，再写入新数据
				getCache().deleteAll();

				// A null or empty result leaves the database empty after deleteAll, because
				// nothing is written back.
				boolean haveNewDatas = items != null && items.size() > 0;
				if (haveNewDatas) {
					for (Subscribe a : items) {
						a.invalidate();
					}
					CacheSubscribe cache = getCache();
					cache.flush(items);
					Logger.info("SubscribeController", "更新机构号（数据库）：" + items.size() + "个" + getCache().hashCode());
				}

			}

			@Override
			public void onListChanged(List<Subscribe> data) {
				super.onListChanged(data);
				// The memory cache is rebuilt in the same order as loadFromCache: built-ins
				// first, then fetched data. notifyDataChanged comes last so the observer sees the
				// finished list.
				getCache().clear();
				boolean haveNewDatas = data != null && data.size() > 0;
				// 先读取一下固定的数据，然后再读取缓存的
				getCache().addAll(initBuiltInSubscribe());
				if (haveNewDatas) {
					getCache().addAll(data);
				}
				Logger.info("SubscribeController", "更新机构号（内存）：" + (data == null ? 0 : data.size()) + "个" + getCache().hashCode());
				notifyDataChanged();
			}

		});
		return task;
	}

	@Deprecated
	public synchronized void doDelItemFromServer(Context context, final Subscribe subscribe, final TaskCallback callback) {
		// Returns without calling the callback when there is no account or subscribe is null.
		if (getAccount() == null || subscribe == null) {
			return;
		}
		SubscribeDeleteTask subscribeDeleteTask = new SubscribeDeleteTask(getAccount().getAccessToken(), subscribe.getId());

		subscribeDeleteTask.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.dialog_message_process_remove)));
		subscribeDeleteTask.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int state, StatusInfo target) {
				super.onPostExecute(state, target);
				// Only code 0 removes the local record; every code, 0 included, is passed on to
				// the callback.
				switch (target.getCode()) {
				case 0:
					CacheSubscribe.deleteSubscribe(getAccount(), subscribe);
					break;
				}

				if (callback != null) {
					callback.onTaskEvent(target.getCode(), null);
				}
			}
		});
		subscribeDeleteTask.execute();
	}

	/*
	 * 联动关系处理
	 */
	final void linkageSession(List<Subscribe> list) {

		// Reads the rows stored before the refresh, which is why onListLoaded calls this before
		// deleteAll. Each stored row with no isSameRecord match in the fetched list has its chat
		// session removed; a null or empty fetched list skips the scan, so no sessions are
		// removed.
		List<Subscribe> cacheList = getCache().read();

		if (cacheList != null) {
			List<Subscribe> toBeDeletedDate = new ArrayList<Subscribe>();

			for (int i = 0; i < cacheList.size(); i++) {

				boolean isContain = false;
				Subscribe cached = cacheList.get(i);

				if (list != null && list.size() > 0) {

					for (int j = 0; j < list.size(); j++) {

						// 说明相同
						if (cached.isSameRecord(list.get(j))) {
							isContain = true;
							break;
						}

						// A row is marked only once the last fetched item has been compared
						// without a match; with three fetched items the miss is recorded at j = 2.
						if (!isContain && j == list.size() - 1) {
							toBeDeletedDate.add(cached);
						}

					}
				}
			}

			for (int i = 0; i < toBeDeletedDate.size(); i++) {
				MessageSessionManager.removeSessionForChat(getAccount(), toBeDeletedDate.get(i));
			}
		}

	}

	@Override
	protected CacheSubscribe createCache() {
		return new CacheSubscribe();
	}

	@Override
	protected void onAccountChanged(Account account) {
		super.onAccountChanged(account);
		// Rebuilds the memory list from the new account's database rows.
		this.loadFromCache();
	}

}
