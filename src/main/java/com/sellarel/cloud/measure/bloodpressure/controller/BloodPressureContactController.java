/*
 * Saves blood pressure measurements either as the logged-in account's own record or as a record
 * tied to a contact person, and builds new unsaved records. saveForContact picks the save path by
 * comparing the contact's contact-person ID with the account ID. Each path stamps ownership fields
 * on the record, calls invalidate and flushes it through the BloodPressureCache that createCache
 * supplies. After the save step, saveForContact fires two property changes. It then starts a
 * refresh of the BloodPressureModule's statistics controller, with BloodPressureUploadCallback as
 * the listener.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureMeasureFragment3;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

/**
 * Controller of blood pressure measurements for the account and its contacts.
 */
public class BloodPressureContactController extends BaseController {

    /**
     * The cache is attached to the account that is current when the cache is created, through
     * ensureFragmentMap.
     */
    @Override
    protected FlushableCache createCache() {
        return ensureFragmentMap();
    }

    public BloodPressureContactController() {
        // The controller is bound to whichever account is current when it is constructed.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * Get blood pressure measure fragment.
     * 
     * @param classType
     * @return
     */
    @Override
    protected Fragment createFragment(int classType) {
        // classType is ignored, so every call yields a new BloodPressureMeasureFragment3.
        return new BloodPressureMeasureFragment3();
    }

    protected BloodPressureCache ensureFragmentMap() {
        BloodPressureCache cache = new BloodPressureCache();
        cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return cache;
    }


    /**
     * Returns silently, with no callback event, when no one is logged in or contactPerson is null.
     * For example, with account ID 7, a contact-person ID of 7 takes the self path, 9 takes
     * saveAndScanContact, and a null contact-person ID with a local id of 3 takes
     * saveContactRecord. When both IDs are null, nothing is saved, but the property changes and
     * the refresh still run.
     */
    public void saveForContact(ContactPerson contactPerson, BloodPressure bloodPressure, TaskCallback taskCallback) {

        if (!isLoggedIn() || contactPerson == null) {
            return;
        }

        Account account = getAccount();
        int owner = account.getId();

        if (contactPerson.getContactPersonID() != null) {
            // owner is an int, so the Integer contact-person ID is unboxed here; the null check
            // above guards this.
            if (owner == contactPerson.getContactPersonID()) {
                StatisticManager.countEvent("bp");
                saveSelfRecord(account, bloodPressure, taskCallback);
            } else {
                saveAndScanContact(account, contactPerson, bloodPressure, taskCallback);
            }
        } else if (contactPerson.getId() != null) {
            saveContactRecord(account, contactPerson, bloodPressure, taskCallback);
        }

        // Both events fire on every call that passes the guard, whichever branch ran or none.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
        PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contactPerson.getId());

        // 其他数据上传
        account = AccountProxy.getInstance().getCurrentAccount();
        // The current account is read again, and its BloodPressureModule supplies the statistics
        // controller that is refreshed here.
        BloodPressureModule module = (BloodPressureModule) CloudMeasureModuleCentreRoot.getInstance().createModule(account,
                BloodPressureModule.class.getCanonicalName(), true);
        BloodPressureStatisticsController controller = module.getCacheController();
        controller.refresh(null, null, new BloodPressureUploadCallback(this));
    }

    /**
     * Saves the record for the contact and scans the contact's gauge persons.
     * 
     * @param account
     * @param contactPerson
     * @param bloodPressure
     * @param taskCallback
     */
    private void saveAndScanContact(Account account, ContactPerson contactPerson, BloodPressure bloodPressure, TaskCallback taskCallback) {
        // The contact paths report event 11616 before saving; the callback is optional.
        if (taskCallback != null) {
            taskCallback.onTaskEvent(11616, null);
        }
        // The record is tied to the contact, with the account as creator and owner, and the
        // test-create flag set to true.
        bloodPressure.setBelongContactPerson(contactPerson);
        bloodPressure.setDataCreateID(account.getId());
        bloodPressure.setTestCreateData(true);
        bloodPressure.setBelongAccount(account);
        bloodPressure.invalidate();
        ((BloodPressureCache) getCache()).flush(bloodPressure);
        // The gauge-person scan runs only after the record has been flushed to the cache.
        GeguaDataController.getInstance().scanGaguePersons(contactPerson);
    }

    /**
     * Saves the record for the contact.
     * 
     * @param account
     * @param contactPerson
     * @param bloodPressure
     * @param taskCallback
     */
    private void saveContactRecord(Account account, ContactPerson contactPerson, BloodPressure bloodPressure, TaskCallback taskCallback) {
        // This is the same save as saveAndScanContact, but without the gauge-person scan.
        if (taskCallback != null) {
            taskCallback.onTaskEvent(11616, null);
        }
        bloodPressure.setBelongContactPerson(contactPerson);
        bloodPressure.setDataCreateID(account.getId());
        bloodPressure.setTestCreateData(true);
        bloodPressure.setBelongAccount(account);
        bloodPressure.invalidate();
        ((BloodPressureCache) getCache()).flush(bloodPressure);
    }

    /**
     * The self path reports event 11615, sets state flag 1 and test-create false, and calls
     * notifyDataChanged. It is the only save path that does so.
     */
    public void saveSelfRecord(Account account, BloodPressure bloodPressure, TaskCallback taskCallback) {
        if (taskCallback != null) {
            taskCallback.onTaskEvent(11615, null);
        }
        bloodPressure.setBelongAccount(account);
        bloodPressure.setDataCreateID(account.getId());
        bloodPressure.setBelongAccount(account);
        bloodPressure.setStateFlag(1);
        bloodPressure.setTestCreateData(false);
        bloodPressure.invalidate();
        ((BloodPressureCache) getCache()).flush(bloodPressure);
        notifyDataChanged();
    }

    /**
     * Creates a new blood pressure record.
     * 
     * @param source
     * @param high
     * @param low
     * @param hr
     * @param mt
     */
    public BloodPressure createRecord(String source, float high, float low, int hr, Long mt) {
        // The record is built but not flushed. The measure UID is derived from mt, and the action
        // flag 1001 matches one of the sources packed in the statistics controller's createTask.
        BloodPressure bloodPressure = new BloodPressure();
        bloodPressure.setHigh(high);
        bloodPressure.setLow(low);
        bloodPressure.setDivider(false);
        bloodPressure.setSource(source);
        bloodPressure.setMeasureUID(UnitConverter.createMeasureUID(mt));
        bloodPressure.setRate(hr);
        bloodPressure.setStateFlag(1);
        bloodPressure.setActionFlag(1001);
        // If the location client throws IllegalArgumentException, the record keeps a null location
        // instead of failing.
        try {
            bloodPressure.setLocation(CloudLocationClient.getInstance().getLocation());
        } catch (IllegalArgumentException e) {
            bloodPressure.setLocation(null);
        }
        bloodPressure.invalidate();
        return bloodPressure;
    }
}
