/*
 * Saves a new blood-oxygen measurement for the logged-in account, either for the account holder or
 * for a contact, into a BloodOxygenCache bound to that account. saveMeasure picks the path from
 * the contact's IDs, then fires refresh events and starts a sync through the OXY module's paging
 * controller. Each path sets the owner and creator fields, calls invalidate and flushes the
 * record, reporting progress through callback event codes.
 */
package com.sellarel.cloud.measure.bloodoxygen.controller;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class BloodOxygenSaveController extends BaseController {

	@Override
	protected FlushableCache createCache() {
		return ensureFragmentMap();
	}

	public BloodOxygenSaveController() {
		// Binds the controller to the current account, which ensureFragmentMap attaches to the
		// cache it creates.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected BloodOxygenCache ensureFragmentMap() {
		BloodOxygenCache cache = new BloodOxygenCache();
		cache.setAccountAttached(getAccount());
		return cache;
	}

	/**
	 * 保存血氧测量的数据
	 */
	public void saveMeasure(ContactPerson mContactPerson, BloodOxygen measurement, TaskCallback callback) {

		// If no one is logged in or the contact is null, nothing is saved and no events are fired.
		if (!isLoggedIn()) {
			return;
		}

		if (mContactPerson == null) {
			return;
		}

		Account account = getAccount();
		int currentContactId = account.getId();

		// A contactPersonID equal to the account ID means the measurement is the user's own, and a
		// different one goes to saveForContactWithScan. Without a contactPersonID, a local ID
		// leads to saveForContact. With both IDs null nothing is saved, but the events and the
		// sync below still run.
		if (mContactPerson.getContactPersonID() != null) {
			if (currentContactId == mContactPerson.getContactPersonID()) {
				// 构造自身
				StatisticManager.countEvent("bs");
				saveForSelf(account, measurement, callback);
			} else {
				saveForContactWithScan(account, mContactPerson, measurement, callback);
			}
		} else if (mContactPerson.getId() != null) {
			saveForContact(account, mContactPerson, measurement, callback);
		}

		// property_refresh_my_modules is one of the events on which BloodOxygenFragment rebuilds
		// its chart.
		PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
		PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, mContactPerson.getId());
		// 同步血氧数据
		Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
		// Gets the module for the current account and refreshes its paging controller to sync; in
		// debug builds a toast reports completion.
		BloodOxygenModule module = (BloodOxygenModule) CloudMeasureModuleCentreRoot.getInstance().create(currentAccount, BloodOxygenModule.class.getCanonicalName(), true);
		BloodOxygenBaseController cache = module.getCacheController();
		cache.refresh(null, null, new TaskListener() {
			@Override
			public void onPostExecute(int taskId, StatusInfo statusInfo) {
				if (AppConfig.DEBUG) {
					ToastUtils.show(ApplicationCloud.getInstance().getApplicationContext(), "上传成功");
				}
			}
		});
	}

	/**
	 * Same as saveForContact, followed by scanGaguePersons for the contact.
	 */
	private void saveForContactWithScan(Account account, ContactPerson currentContact, BloodOxygen measurement, TaskCallback callback) {
		if (callback != null) {
			callback.onTaskEvent(11616, null);
		}

		measurement.setBelongContactPerson(currentContact);
		measurement.setDataCreateID(account.getId());
		measurement.setTestCreateData(true);

		measurement.setBelongAccount(account);
		measurement.invalidate();
		((BloodOxygenCache) getCache()).flush(measurement);

		GeguaDataController.getInstance().scanGaguePersons(currentContact);
	}

	private void saveForContact(Account account, ContactPerson currentContact, BloodOxygen measurement, TaskCallback callback) {
		if (callback != null) {
			callback.onTaskEvent(11616, null);
		}

		measurement.setBelongContactPerson(currentContact);
		measurement.setDataCreateID(account.getId());
		measurement.setTestCreateData(true);

		measurement.setBelongAccount(account);
		measurement.invalidate();
		((BloodOxygenCache) getCache()).flush(measurement);
	}

	/**
	 * The user's own record is flushed with the test flag false. Observers are notified, and the
	 * callback gets 11615 before the flush and 11611 after it.
	 */
	private void saveForSelf(Account account, BloodOxygen oxygen, TaskCallback callback) {
		if (callback != null) {
			callback.onTaskEvent(11615, null);
		}

		oxygen.setBelongAccount(account);
		oxygen.setDataCreateID(account.getId());
		oxygen.setTestCreateData(false);

		oxygen.invalidate();
		((BloodOxygenCache) getCache()).flush(oxygen);
		notifyDataChanged();

		if (callback != null) {
			callback.onTaskEvent(11611, null);
		}
	}
}
