/*
 * Stores new basal body temperature readings against the logged-in account or a contact person,
 * builds readings, and uploads single readings to the server. saveMeasureForPerson chooses the
 * owner. It is the account itself when the contact's server id equals the account id, another
 * registered person when the server id differs, or a local contact when only a local id exists.
 * Each path tags the reading, invalidates it and flushes it to the BBT cache, then refresh events
 * fire and the BBT measure controller starts a sync. uploadMeasure packs one reading, sends it on
 * an IO thread and delivers the outcome on the Android main thread.
 */
package com.sellarel.cloud.measure.basebodytemperature.controller;

import android.content.Context;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.AnalyticsClient;
import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.basebodytemperature.BBTModule;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.errorcode.CodeException;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class BBTContactPersonController extends BaseController {

    /**
     * The account is taken once here; createCache also attaches the current account to its cache.
     */
    public BBTContactPersonController() {
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    protected BBTCache createCache() {
        BBTCache cache = new BBTCache();
        cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return cache;
    }

    /**
     * 保存关联人
     * 
     * @param contactPerson
     */
    public void saveMeasureForPerson(ContactPerson contactPerson, BaseBodyTemperature bbt, TaskCallback callback) {

        // Nothing happens when logged out or when contactPerson is null. A contact with neither a
        // server id nor a local id stores nothing but still triggers the events and sync below.
        if (isLoggedIn()) {

            if (contactPerson != null) {

                Account account = getAccount();
                int id = account.getId();

                if (contactPerson.getContactPersonID() != null) {
                    // 排除对自身本身的扫描
                    if (id == contactPerson.getContactPersonID()) {
                        // A server id equal to the account id means the reading belongs to the
                        // account holder, not a contact.
                        saveForSelf(account, bbt, callback);

                    }
                    // 存在服务器ID，存储关联人测量数据
                    else {
                        saveForOtherPerson(account, contactPerson, bbt, callback);
                    }

                } else if (contactPerson.getId() != null) {

                    saveAsContact(account, contactPerson, bbt, callback);

                }

                // 通知详情界面刷新数据
                PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contactPerson.getId());
                // The fragment rebuilds its trend chart when it receives this event.
                PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
                Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
                // The sync goes through the BBT module's cache controller; its result is only
                // traced, plus a toast in debug builds.
                BBTModule module = (BBTModule) CloudMeasureModuleCentreRoot.getInstance().createModule(currentAccount, BBTModule.class.getCanonicalName(), true);
                BBTMeasureController bbtMeasureController = module.getCacheController();
                bbtMeasureController.refresh(null, null, new TaskListener() {
                    @Override
                    public void onPostExecute(int taskHashCode, StatusInfo status) {
                        Logger.trace("rainbow", status.getCode() + "," + status.getMessage());
                        if (AppConfig.DEBUG) {
                            ToastUtils.show(ApplicationCloud.getInstance().getApplicationContext(), "测量数据上传成功!");
                        }
                    }
                });
            }

        }

    }

    /**
     * Sends event 11616 first, then tags the reading with both the contact and the creating
     * account and sets the test-created flag to true before flushing it.
     */
    private void saveForOtherPerson(Account account, ContactPerson contactPerson, BaseBodyTemperature bbt, TaskCallback callback) {

        if (callback != null) {
            callback.onTaskEvent(11616, null);
        }
        bbt.setBelongContactPerson(contactPerson);
        bbt.setDataCreateID(account.getId());
        bbt.setTestCreateData(true);
        bbt.setBelongAccount(account);
        bbt.invalidate();
        ((BBTCache) getCache()).flush(bbt);
        // The scanGaguePersons call is the only step that saveAsContact lacks.
        GeguaDataController.getInstance().scanGaguePersons(contactPerson);

    }

    private void saveAsContact(Account account, ContactPerson contactPerson, BaseBodyTemperature bbt, TaskCallback callback) {

        if (callback != null) {
            callback.onTaskEvent(11616, null);
        }
        bbt.setBelongContactPerson(contactPerson);
        bbt.setDataCreateID(account.getId());
        bbt.setTestCreateData(true);
        bbt.setBelongAccount(account);
        bbt.invalidate();
        ((BBTCache) getCache()).flush(bbt);

    }

    /**
     * @description 添加到自身测量数据
     */
    private void saveForSelf(Account account, BaseBodyTemperature bbt, TaskCallback callback) {

        // The self path sends 11615 before storing and 11611 after. It clears the test-created
        // flag and is the only path here that calls notifyDataChanged.
        if (callback != null) {
            callback.onTaskEvent(11615, null);
        }
        bbt.setBelongAccount(account);
        bbt.setDataCreateID(account.getId());
        bbt.setTestCreateData(false);
        bbt.setBelongAccount(account);
        bbt.invalidate();

        ((BBTCache) getCache()).flush(bbt);
        notifyDataChanged();
        if (callback != null) {
            callback.onTaskEvent(11611, null);
        }

    }

    /**
     * Builds an unsaved reading for the controller's account. Flags 1 and 1001 mark it as pending:
     * createTask packs action 1001 as updates, and mergeStoredItem later sets 2 and 1000.
     */
    public BaseBodyTemperature buildTemperature(String deviceSource, float temperature, Long uid) {

        final BaseBodyTemperature mBBT = new BaseBodyTemperature();
        // 获取当前账户
        mBBT.setBelongAccount(getAccount());
        mBBT.setTemperature(temperature);
        mBBT.setDivider(false);
        mBBT.setSource(deviceSource);
        mBBT.setMeasureUID(UnitConverter.createMeasureUID(uid));
        mBBT.setStateFlag(1);
        mBBT.setActionFlag(1001);
        // If the location lookup throws IllegalArgumentException, the reading is stored without a
        // location instead of failing.
        try {
            // 获取位置属性
            mBBT.setLocation(CloudLocationClient.getInstance().getLocation());
        } catch (IllegalArgumentException e) {
            mBBT.setLocation(null);
        }
        mBBT.invalidate();

        return mBBT;

    }

    /**
     * The work runs on the IO scheduler and results reach call on the main thread; the returned
     * Subscription can cancel it.
     */
    public Subscription uploadMeasure(final Context context, final String source, final int accountId, final BaseBodyTemperature temperature,
            final Subscriber<BaseBodyTemperature> call) {

        return Observable.create(new OnSubscribe<BaseBodyTemperature>() {

            @Override
            public void call(Subscriber<? super BaseBodyTemperature> subscriber) {

                // Before packing, the reading's owner is replaced by a new Account that holds only
                // accountId, overwriting any owner set earlier.
                Account account = new Account();
                account.setId(accountId);
                temperature.setBelongAccount(account);

                List<BaseBodyTemperature> local = new ArrayList<BaseBodyTemperature>();
                local.add(temperature);

                String content = ((BBTCache) getCache()).packAdd(local);
                ApiRequest request = RequestFactory.create(ApiRequest.class);
                JsonResponse response = (JsonResponse) request.uploadMeasureData(source, "bbt", content, accountId, null, null);
                // A null response and a non-zero code both end in onError; only a zero code posts
                // the analytics event.
                if (response == null) {
                    subscriber.onError(new NullPointerException("illegal"));
                } else if (response.getCode() != 0) {
                    subscriber.onError(new CodeException(context, response.getCode()));
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AnalyticsClient(MeasureType.BBT));
                }
                // The uploading flag is cleared in all three outcomes.
                MeasureModuleHelper.getModule(MeasureType.BBT).getMeasureFragmentProxy().setUploading(false);
                subscriber.onCompleted();
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(call);
    }
}
