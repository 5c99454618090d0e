/*
 * Keeps the locally stored baby list in step with the server through one shared BabyDao.
 * refreshBabyList saves the server list, then fetches the current baby's details to update the
 * stored due date, and announces the stored list with a BabyListEvent on the EventBus.
 * fetchBabyDetail, queryBaby and saveBaby write single babies to the same store. activateBaby and
 * getCurrentBaby work on the active flag kept in that store. Task-based calls report through
 * TaskCallback or TaskListener; the two query methods return RxJava subscriptions that request on
 * an io thread and deliver on the main thread.
 */
package com.sellarel.cloud.pregnancy.controller;

import android.content.Context;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.Subscription;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.GetAssignmentTask;
import com.sellarel.cloud.base.cloudtask.GetBabyListTask;
import com.sellarel.cloud.base.cloudtask.GetPregnancyTask;
import com.sellarel.cloud.base.controller.task.ResultListener;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.cloud.pregnancy.dao.BabyDao;
import com.sellarel.framework.Logger;
import com.sellarel.framework.errorcode.CodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import java.util.List;

/**
 * 宝宝数据的控制器：维护本地缓存的宝宝列表，并与服务器同步
 */
public class BabyController {

    public static final String TAG = BabyController.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static volatile BabyController instance;

    BabyDao babyStore = new BabyDao();

    public static BabyController getInstance() {
        if (instance == null) {
            instance = new BabyController();
        }
        return instance;
    }

    /**
     * The account attached here is the one current when the singleton is built; nothing in this
     * class attaches another one.
     */
    private BabyController() {
        babyStore.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * 功能描述:激活宝宝信息，同时更新到本地
     */
    public void activateBaby(Baby baby) {

        List<Baby> list = babyStore.read();

        // With no stored list there is nothing to activate, so the call does nothing before any
        // list has been saved.
        if (list == null || list.size() == 0) {
            return;
        }

        if (baby == null) {
            return;
        }

        boolean has = false;
        // Every baby is deactivated and invalidated, and only the one whose id matches is
        // reactivated, so at most one id ends up active per stored id.
        for (Baby q : list) {
            q.setActive(false);
            q.invalidate();
            if (q.getBabyId() == baby.getBabyId()) {
                has = true;
                q.setActive(true);
            }
        }

        // If no id matched, for example stored ids 3 and 5 while activating 7, nothing is written
        // back and only a warning is logged.
        if (!has) {
            Logger.warn(getClass().getSimpleName(), "待选中的宝宝是否在本地中？");
        } else {
            // Writing the whole list stores the deactivations together with the one activation.
            babyStore.flush(list);
        }
    }

    /**
     * 功能描述:服务获取宝宝信息
     */
    public void refreshBabyList(boolean bPreloadCache) {

        Logger.trace(TAG, "获取宝宝列表，预先查找本地的数据");

        // When bPreloadCache is false, the stored list is posted at once, so subscribers see local
        // data before the server answers; with true, only the post after the sync is sent.
        if (!bPreloadCache) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new BabyListEvent(babyStore.read()));
        }

        GetBabyListTask task = new GetBabyListTask(AccountProxy.getInstance().getCurrentAccount());
        task.setListener(new ResultListener<Baby>() {

            @Override
            public void onLoaded(List<Baby> list) {
                super.onLoaded(list);

                Logger.trace(TAG, "获取到的宝宝列表，从服务器中返回的数据：" + (list == null ? 0 : list.size()));

                // The callback runs after the server list is stored, so the store re-read at the
                // end of it already holds the server data.
                babyStore.saveBabies(list, new TaskCallback() {
                    @Override
                    public void onTaskEvent(int taskId, Object msg) {

                        PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null,
                                null);

                        // 刷新新的预产期
                        int babyId = AccountProxy.getInstance().getCurrentBaby() == null ? 0 : AccountProxy
                                .getInstance().getCurrentBaby().getBabyId();
                        // The detail request is asynchronous, so the BabyListEvent posted right
                        // after it is sent before the due date is updated. With no current baby
                        // the id passed is 0.
                        fetchBabyDetail(babyId, new TaskCallback() {
                            @Override
                            public void onTaskEvent(int taskId, Object msg) {
                                // Only a Baby result updates the due date; a failure delivers the
                                // message string, which this check skips.
                                if (msg != null && msg instanceof Baby) {
                                    Baby _baby = (Baby) msg;
                                    AccountPreferences.findConfig().setPrebornDay(_baby.getPrebornday());
                                }
                            }
                        });

                        // 发出获取宝宝事件通知
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BabyListEvent(babyStore.read()));
                    }
                });
            }
        });
        task.execute();
    }

    public Baby getBabyById(int babyId) {
        return babyStore.findByBabyId(babyId);
    }

    /**
     * 功能描述:基于孕期的查询
     * 
     * @param babyId
     * @param callback
     */
    public void fetchBabyDetail(final int babyId, final TaskCallback callback) {

        Logger.trace(TAG, "获取宝宝详情，从服务器中获取并更新");

        GetPregnancyTask task = new GetPregnancyTask(AccountProxy.getInstance().getCurrentAccount(), babyId);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int taskId, StatusInfo statusInfo) {
                super.onPostExecute(taskId, statusInfo);
                // The listener relies on the task reporting a JsonResponse; code 0 is the only
                // case that parses and stores the baby.
                JsonResponse response = (JsonResponse) statusInfo;

                switch (response.getCode()) {
                    case 0:
                        /**
                         * 如果本地没有找到，则创建宝宝对象
                         */
                        Baby newBaby = babyStore.findByBabyId(babyId);
                        // Reusing the stored baby lets parse update that object in place;
                        // otherwise a new Baby is filled and saved.
                        if (newBaby == null) {
                            newBaby = new Baby();
                        }
                        Baby.parse(newBaby, response);
                        if (AppConfig.DEBUG) {
                            Logger.trace(TAG, response.getJson().toString());
                        }
                        babyStore.saveBaby(newBaby);
                        PropertyCenter.getInstance().firePropertyChange("property_refresh_current_baby",
                                null, true);
                        if (callback != null) {
                            // Callers tell the outcomes apart by the first argument: 0 with the
                            // Baby, or the server code with its message string.
                            callback.onTaskEvent(0, newBaby);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onTaskEvent(response.getCode(), response.getMessage());
                        }
                        break;
                }
            }
        });
        task.execute();
    }

    /**
     * 功能描述:修改宝宝状态
     * 
     * @param babyId
     * @param bSound
     * @param bGroup
     * @param task
     */
    public void updateBabyStatus(int babyId, boolean bSound, boolean bGroup, TaskListener task) {
        // The three update methods differ only in the GetAssignmentTask constructor picked by
        // their argument types; the caller's listener gets the result unchanged.
        GetAssignmentTask updateTask = new GetAssignmentTask(AccountProxy.getInstance().getCurrentAccount(), babyId,
                bSound, bGroup);
        updateTask.setTaskListener(task);
        updateTask.execute();
    }

    /**
     * 功能描述:修改宝宝信息，只能对宝宝单个信息编辑
     * 
     * @param babyId
     * @param key
     * @param data
     * @param task
     */
    public void updateBabyInfo(int babyId, String key, String data, TaskListener task) {
        GetAssignmentTask updateTask = new GetAssignmentTask(AccountProxy.getInstance().getCurrentAccount(), babyId,
                key, data);
        updateTask.setTaskListener(task);
        updateTask.execute();
    }

    public void updateBabyText(int babyId, String data, TaskListener task) {
        GetAssignmentTask updateTask = new GetAssignmentTask(AccountProxy.getInstance().getCurrentAccount(), babyId,
                data);
        updateTask.setTaskListener(task);
        updateTask.execute();
    }

    /**
     * 功能描述:保存宝宝信息
     * 
     * @param curBaby
     */
    public void saveBaby(Baby curBaby) {
        // A null baby is ignored; otherwise it is invalidated before saving, as activateBaby does
        // with each baby it changes.
        if (curBaby != null) {
            Logger.trace(TAG, curBaby.toString());
            curBaby.invalidate();
            babyStore.saveBaby(curBaby);
        }
    }

    /**
     * @param context
     * @param accessToken
     * @param type
     * @param subscribe
     */
    public Subscription queryBabyList(final Context context, final String accessToken, final Integer type,
            Subscriber<List<Baby>> subscribe) {
        // subscribeOn runs the blocking request on an io thread, and observeOn delivers onNext and
        // onError to the subscriber on the main thread.
        return Observable
                .create(new OnSubscribe<List<Baby>>() {
                    @Override
                    public void call(Subscriber<? super List<Baby>> subscriber) {
                        JsonResponse response = (JsonResponse) RequestFactory.create(PregnancyService.class)
                                .getFilteredBabyList(accessToken, type);
                        // A null response and a non-zero code both end in onError; only code 0
                        // builds the list from the JSON.
                        if (response == null) {
                            subscriber.onError(new NullPointerException("illegal"));
                        } else if (response.getCode() != 0) {
                            subscriber.onError(new CodeException(context, response.getCode()));
                        } else {
                            subscriber.onNext(Baby.createBabyList(response.getJson()));
                        }
                        subscriber.onCompleted();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(subscribe);
    }

    /**
     * @param context
     * @param account
     * @param babyId
     * @param subscribe
     */
    public Subscription queryBaby(final Context context, final Account account, final int babyId,
            Subscriber<Baby> subscribe) {
        return Observable
                .create(new OnSubscribe<Baby>() {
                    @Override
                    public void call(Subscriber<? super Baby> subscriber) {
                        // editBaby is called with every editable field null, so the request
                        // carries only the token and the id, and the response is read as that
                        // baby's details.
                        JsonResponse response = (JsonResponse) RequestFactory.create(PregnancyService.class)
                                .editBaby(account.getAccessToken(), String.valueOf(babyId), null, null, null, null);
                        if (response == null) {
                            subscriber.onError(new NullPointerException("illegal"));
                        } else if (response.getCode() != 0) {
                            // With a non-zero code and no context, the error carries only the code.
                            if (context == null) {
                                subscriber.onError(new IllegalStateException(String.valueOf(response.getCode())));
                                return;
                            }
                            subscriber.onError(new CodeException(context, response.getCode()));
                        } else {
                            // An existing cached baby is parsed again in place, so its stored
                            // fields take the server values.
                            Baby baby = babyStore.findByBabyId(babyId);
                            if (baby == null) {
                                baby = new Baby();
                            }
                            Baby.parse(baby, response);
                            babyStore.saveBaby(baby);
                            subscriber.onNext(baby);
                        }
                        subscriber.onCompleted();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(subscribe);
    }

    public Baby getCurrentBaby() {
        // Returns whichever stored baby carries the active flag, the one activateBaby sets.
        return babyStore.findActiveBaby();
    }
}
