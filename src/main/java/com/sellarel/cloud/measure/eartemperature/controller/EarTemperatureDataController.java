/*
 * Creates, saves and uploads ear temperature measurements for the account set when the controller
 * is constructed. createMeasure only builds a record in memory. saveMeasure checks the contact
 * person against the account to decide who owns the record, flushes it into an EarTemperatureCache
 * attached to that account, and then fires refresh events and starts a refresh of the module's
 * paging controller. uploadMeasure instead sends one record directly through
 * EarTemperatureUploader, outside the paging refresh.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

public class EarTemperatureDataController extends BaseController{

    @Override
    protected FlushableCache createCache() {
        // The cache is attached to whatever getAccount returns when it is created.
        return newAccountCache();
    }

    public EarTemperatureDataController() {
        // The account is read from AccountProxy once, when the controller is constructed.
        this.setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * 用于和账户关联的数据
     *
     * @return
     */
    protected EarTemperatureCache newAccountCache() {
        EarTemperatureCache cache = new EarTemperatureCache();
        cache.setAccountAttached(getAccount());
        return cache;
    }

    /**
     * 保存测量数据
     *
     * @param contactPerson
     * @param earTemperature
     * @param callback
     */
    public void saveMeasure(ContactPerson contactPerson, EarTemperature earTemperature, TaskCallback callback) {
        // Without a login or a contact person, nothing is saved and no event, notification or
        // refresh takes place.
        if (!isLoggedIn() || contactPerson == null) {
            return;
        }
        Account account = getAccount();
        // Once logged in, the account is expected to be non-null, since its ID is read directly.
        int userId = account.getId();
        // A contact person ID equal to the account ID saves the record as the account's own. Any
        // other ID saves it for the contact person and triggers a scan. With no contact person ID
        // but a local ID, it is saved for the contact person without a scan. When both are null
        // nothing is saved, but the events below still fire.
        if (contactPerson.getContactPersonID()!=null) {
            if (userId == contactPerson.getContactPersonID()) {
                saveForAccount(account, earTemperature, callback);
            } else {
                saveForContactPerson(account, contactPerson, earTemperature, callback);
            }
        } else if (contactPerson.getId() != null) {
            saveForContactPersonNoScan(account, contactPerson, earTemperature, callback);
        }

        // These events and the refresh below run after every branch that passes the guard.
        PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contactPerson.getId());
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
        Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
        // The module is looked up for AccountProxy's current account, not through this
        // controller's getAccount.
        EarTemperatureModule cloudModule = (EarTemperatureModule) CloudMeasureModuleCentreRoot.getInstance().createModule(currentAccount, EarTemperatureModule.class.getCanonicalName(), true);
        // UploadResultTask only shows a debug toast when the refresh ends.
        cloudModule.getCacheController().refresh(null, null, new UploadResultTask(this));
    }

    /**
     * The callback gets 11616 before saving, and this path sends no completion event.
     */
    private void saveForContactPerson(Account account, ContactPerson contactPerson, EarTemperature earTemperature, TaskCallback callback) {
        if (callback != null) {
            callback.onTaskEvent(11616, null);
        }
        earTemperature.setBelongContactPerson(contactPerson);
        earTemperature.setDataCreateID(account.getId());
        // Records saved for a contact person get the test-create flag set to true and carry the
        // saving account's ID as creator.
        earTemperature.setTestCreateData(true);
        earTemperature.setBelongAccount(account);
        earTemperature.invalidate();
        ((EarTemperatureCache) getCache()).flush(earTemperature);
        /**
         * 测量完后重新扫描搜索监护相关数据
         */
        GeguaDataController.getInstance().scanGaguePersons(contactPerson);
    }


    /**
     * Does the same as saveForContactPerson except for the scan of the contact person's related
     * data.
     */
    private void saveForContactPersonNoScan(Account account, ContactPerson contactPerson, EarTemperature earTemperature, TaskCallback callback) {
        if (callback != null) {
            callback.onTaskEvent(11616, null);
        }
        earTemperature.setBelongContactPerson(contactPerson);
        earTemperature.setDataCreateID(account.getId());
        earTemperature.setTestCreateData(true);
        earTemperature.setBelongAccount(account);
        earTemperature.invalidate();
        ((EarTemperatureCache) getCache()).flush(earTemperature);
    }

    private void saveForAccount(Account account, EarTemperature earTemperature, TaskCallback callback) {
        // The callback gets 11615 before the flush and 11611 after it. This is the only save path
        // that calls notifyDataChanged.
        if (callback != null)
            callback.onTaskEvent(11615, null);
        earTemperature.setBelongAccount(account);
        earTemperature.setDataCreateID(account.getId());
        // Records of the account's own get the test-create flag set to false.
        earTemperature.setTestCreateData(false);
        earTemperature.setBelongAccount(account);
        earTemperature.invalidate();
        ((EarTemperatureCache) getCache()).flush(earTemperature);

        notifyDataChanged();

        if (callback != null)
            callback.onTaskEvent(11611, null);
    }

    /**
     * 创建测量数据
     *
     * @param source
     * @param temperature
     * @param measureTime
     * @return
     */
    public EarTemperature createMeasure(String source, float temperature, Long measureTime) {
        // The record is built with state flag 1, action flag 1001 and a UID derived from the
        // measure time; nothing is flushed here.
        EarTemperature record = new EarTemperature();
        record.setBelongAccount(getAccount());
        record.setTemperature(temperature);
        record.setDivider(false);
        record.setSource(source);
        record.setMeasureUID(UnitConverter.createMeasureUID(measureTime));
        record.setStateFlag(1);
        record.setActionFlag(1001);
        // If the location lookup throws IllegalArgumentException, the record is kept without a
        // location; other exceptions propagate.
        try {
            record.setLocation(CloudLocationClient.getInstance().getLocation());
        } catch (IllegalArgumentException e) {
            record.setLocation(null);
        }
        record.invalidate();
        return record;
    }

    /**
     * 上传测量数据
     *
     * @param context
     * @param accessToken
     * @param accountId
     * @param temperature
     * @param subscriber
     * @return
     */
    public Subscription uploadMeasure(Context context, String accessToken, int accountId, EarTemperature temperature, Subscriber<EarTemperature> subscriber) {
        // The upload runs on an IO thread, and the subscriber is called on the Android main
        // thread. The returned Subscription lets the caller unsubscribe.
        return Observable.create(new EarTemperatureUploader(this, accountId, temperature, accessToken, context))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(subscriber);
    }
}
