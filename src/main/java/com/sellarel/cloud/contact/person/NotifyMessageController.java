/*
 * Keeps notification messages in step across the server, a stored list and an in-memory
 * NotifyMessageCache held by the MeasureSyncController base. refresh runs one fetch task at a
 * time. Its callback replaces the stored and in-memory lists with the server result, redraws, and
 * then calls requestNotifications, which clears unread notifications once the server answers with
 * code 0. loadFromCache rebuilds the in-memory list from the stored one. deleteMessage asks the
 * server to delete one message and, on success, drops the matching cached entry.
 */
package com.sellarel.cloud.contact.person;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.cloudtask.GetNotifyMessageTask;
import com.sellarel.cloud.base.cloudtask.ListCallback;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.base.controller.MeasureSyncController;
import com.sellarel.cloud.base.other.UnreadMessageCenter;
import com.sellarel.cloud.contact.cache.NotifyMessageCache;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

import java.util.List;

public class NotifyMessageController extends MeasureSyncController {

    @Override
    protected FlushableCache createCache() {
        return createNotifyMessageCache();
    }

    @Override
    protected BaseListTask<NotifyMessage> createTask(Object... params) {
        // Every fetch task is bound to the current account with a fixed argument of 20. Any params
        // passed in are ignored.
        return new GetNotifyMessageTask(getAccount(), 20);
    }

    /**
     * Kept as a separate factory so a subclass can supply the cache. Every cast to
     * NotifyMessageCache in this class depends on the cache coming from here.
     */
    protected NotifyMessageCache createNotifyMessageCache() {
        return new NotifyMessageCache();
    }

    @Override
    public void reset() {
        ((NotifyMessageCache) getCache()).clear();
    }

    @Override
    protected boolean loadFromCache() {
        ((NotifyMessageCache) getCache()).clear();
        List<NotifyMessage> cloudCache = ((NotifyMessageCache) getCache()).read();
        ((NotifyMessageCache) getCache()).addAll(cloudCache);
        notifyDataChanged();
        return true;
    }

    @Override
    public synchronized boolean refresh(final ProgressHandler progressHandler, final PullToRefreshBase pullToRefreshBase, TaskListener listener) {
        // Only one load task may run at a time. When canStartTask refuses, the else branch just
        // closes whichever progress UI the caller passed and returns false.
        if (canStartTask(loadTask)) {
            // Read once here and captured by the callback, so the check inside it sees the account
            // as it was when the refresh began.
            Account account = getAccount();
            loadTask = createTask();
            loadTask.setProgressHandler(progressHandler);
            loadTask.setRefreshView(pullToRefreshBase);
            loadTask.setListener(listener);


            loadTask.setCache(new ListCallback<NotifyMessage>() {
                @Override
                public void onListChanged(List<NotifyMessage> params) {
                    super.onListChanged(params);
                    // With an account, the stored list is wiped, the new items are invalidated and
                    // flushed, and the in-memory list is rebuilt from them. Messages gone from the
                    // server therefore disappear locally too. Without an account, only the warning
                    // is logged, and requestNotifications still runs in both cases.
                    if (account != null) {

                        ((NotifyMessageCache) getCache()).deleteAll();

                        for (NotifyMessage item : params) {
                            item.invalidate();
                        }

                        flushList(params);

                        ((NotifyMessageCache) getCache()).clear();
                        // addAll is skipped when CollectionUtils reports the result empty, so an
                        // empty fetch leaves the just-cleared list empty.
                        if (!CollectionUtils.isEmpty(params)) {
                            ((NotifyMessageCache) getCache()).addAll(params);
                        }
                        notifyDataChanged();
                    } else {
                        Logger.warn(getClass().getSimpleName(), ">>>#获取消息通知列表为空");
                    }

                    //通知当前的消息通知更新成功
                    requestNotifications();
                }

            });

            loadTask.execute(new Void[] {});

            return true;
        } else {
            if (progressHandler != null) {
                progressHandler.dismiss();
            }
            // The pull-to-refresh view is completed only when there is no progress handler. If
            // both are supplied, only the dialog is dismissed.
            if (progressHandler == null && pullToRefreshBase != null) {
                pullToRefreshBase.onRefreshComplete();
            }
            return false;
        }
    }


    /**
     * 请求通知，成功时移除全部通知
     */
    final void requestNotifications() {
        // Uses the token of the account AccountProxy reports as current, not getAccount(). Only
        // status code 0 clears unread notifications; every other code is ignored.
        TaskLauncher.startChatRoom(AccountProxy
                .getInstance().getCurrentAccount().getAccessToken(), null, true,
                new TaskListener() {
                    @Override
                    public void onPostExecute(int taskId, StatusInfo statusInfo) {
                        switch (statusInfo.getCode()) {

                            case 0:
                                UnreadMessageCenter.removeAllNotification();
                                break;
                        }
                    }
                });
    }

    /**
     * 删除通知消息
     */
    public void deleteMessage(Context context, final NotifyMessage bean,
                              final TaskCallback callback) {
        // Does nothing when not logged in, and the callback is then never called.
        if (isLoggedIn()) {
            Logger.error(getClass().getSimpleName(), ">>>#执行删除操作");
            TaskLauncher.startChatRoomText(context, getAccount()
                    .getAccessToken(), bean.getMessageId(), "D",
                    new TaskListener() {
                        @Override
                        public void onPostExecute(int taskId, StatusInfo statusInfo) {
                            super.onPostExecute(taskId, statusInfo);
                            switch (statusInfo.getCode()) {
                                case 0:
                                    Logger.error(getClass().getSimpleName(), ">>>#删除前：" + ((NotifyMessageCache) getCache()).size() + ">删除ID:" + bean.getId());
                                    Logger.error(getClass().getSimpleName(), ">>>#参数：" + bean.hashCode());
                                    // Walks snapshot() and stops at the first item isSameRecord
                                    // matches, so at most one cached copy is invalidated and
                                    // removed per call.
                                    for (NotifyMessage item : ((NotifyMessageCache) getCache()).snapshot()) {
                                        if (item.isSameRecord(bean)) {
                                            Logger.error(getClass().getSimpleName(), ">>>#该记录在缓存中存在" + item.hashCode());
                                            item.invalidate();
                                            removeItem(item);
                                            break;
                                        }
                                    }

                                    Logger.error(getClass().getSimpleName(), ">>>#删除成功，通知界面更新");
                                    Logger.error(getClass().getSimpleName(), ">>>#删除后：" + ((NotifyMessageCache) getCache()).size());

                                    break;

                                // A failure passes the status code to the callback with null data.
                                // The success branch above never calls the callback.
                                default:
                                    Logger.error(getClass().getSimpleName(), ">>>#删除失败");
                                    if (callback != null) {
                                        callback.onTaskEvent(statusInfo.getCode(), null);
                                    }
                                    break;
                            }
                        }
                    });

        }
    }
}
