/*
 * Saves a finished fetal-movement measurement and handles retests. uploadRecord decides whose
 * measurement it is. If the contact person ID equals the controller account's id, the record gets
 * action 1001 and events 11615 then 11611. If that ID differs, or only a local id exists, the
 * record is tied to the contact and to the host account, flushed, and event 11616 is sent; if
 * neither ID is set nothing is saved. Every call with a non-null person then fires the
 * module-refresh property and refreshes the FM module's cache controller. deleteForRetest flags
 * the previous stored record with action 1201 and removes its use logs.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementModule;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementResultFragment;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.Logger;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

public class FetalMovementUploadController extends BaseController {

	/**
	 * 胎动录入控制器默认为当前账户创建此控制器.
	 */
	public FetalMovementUploadController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	@Override
	protected FlushableCache createCache() {
		return ensureFragmentMap();
	}

	@Override
	protected Fragment createFragment(int tag) {
		switch (tag) {
		case 4100:
			return new FetalMovementResultFragment();
		}
		return super.createFragment(tag);
	}

	protected FetalMovementCache ensureFragmentMap() {
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	/**
	 * 重测时，删除之前已保存的记录。
	 * 
	 * @param previous
	 */
	public void deleteForRetest(FetalMovement previous) {
		if (previous != null) {
			Logger.trace("espresso", ">>>deleteItem： "
					+ previous.getId());
			// Looked up by UID so that the stored instance is flagged rather than the one passed
			// in.
			FetalMovement free = ((FetalMovementCache) getCache())
					.queryForMeasureUID(previous.getMeasureUID());
			if (free != null) {
				// Not deleted here: state 1 and action 1201 leave it for the sync task, which
				// packs flag-1201 records as deletes.
				free.setStateFlag(1);
				free.setActionFlag(1201);
				free.invalidate();

				((FetalMovementCache) getCache()).flush(free);

				// 删除此对象的使用记录。
				UseLogStore.deleteUseLog(previous.getId(), 8);
				// Use logs are removed by the previous object's id and then, through findUseLog
				// under the current account, by the stored instance's id.
				new UseLogStore().delete(UseLogStore.findUseLog(AccountProxy
						.getInstance().getCurrentAccount().getId(),
						free.getId(), 8));
				PropertyCenter.getInstance().firePropertyChange(
						"property_refresh_my_modules", null, null);
				Logger.trace("espresso", ">>>#" + "胎动重测，删除原先数据");
			} else {
				Logger.error("espresso", ">>>#" + "胎动重测，未找到原先数据");
			}
		} else {
			Logger.error("espresso", ">>>" + "不正常的情况，在结果页肯定会有从测量页面传过来的对象");
		}

	}

	/**
	 * 保存测量记录：自身的记录上传，监护人的记录保存在本地。
	 * 
	 * @param testPerson
	 * @param module
	 * @param taskListener
	 */
	public void uploadRecord(ContactPerson testPerson, FetalMovement module,
			TaskCallback taskListener) {
		if (testPerson != null) {
			Account hostAccount = getAccount();
			// getAccount must not be null here, because its id is read directly.
			int currentAccountID = hostAccount.getId();
			if (testPerson.getContactPersonID() != null) {
				// The Integer is unboxed for the comparison, so the values are compared, not the
				// references.
				if (currentAccountID == testPerson.getContactPersonID()) {
					StatisticManager.countEvent("fm");
					uploadSelfRecord(hostAccount, module, taskListener);
				} else {
					saveContactRecord(hostAccount, testPerson, module,
							taskListener);
				}
			} else
			// 保存本地的监护人数据。
			if (testPerson.getId() != null) {
				// A person with only a local id is saved the same way as a contact, but without
				// the guardian scan.
				saveContactRecordQuietly(hostAccount, testPerson, module,
						taskListener);
			}
			// 通知更新我的模块。
			PropertyCenter.getInstance().firePropertyChange(
					"property_refresh_my_modules", null, null);

			// 更新
			((FetalMovementModule) CloudMeasureModuleCentreRoot
					.getInstance()
					.create(AccountProxy.getInstance().getCurrentAccount(),
							FetalMovementModule.class.getCanonicalName(), true))
					.getCacheController().refresh(null, null, null);
		}
	}

	/**
	 * 保存监护人的测量数据。
	 * 
	 * @param hostAccount
	 * @param mGuardian
	 * @param module
	 * @param listener
	 */
	private void saveContactRecord(Account hostAccount,
			ContactPerson mGuardian, FetalMovement module, TaskCallback listener) {

		if (listener != null) {
			listener.onTaskEvent(11616, null);
		}
		// The contact person, creator id and test flag mark the record as measured for someone
		// else; the action flag is left as it came in.
		module.setBelongContactPerson(mGuardian);
		module.setDataCreateID(hostAccount.getId());
		module.setTestCreateData(true);

		module.setBelongAccount(hostAccount);
		module.invalidate();

		((FetalMovementCache) getCache()).flush(module);
		// notifyDataChanged comes before the guardian scan, and only this variant runs that scan.
		notifyDataChanged();
		// 通知监护中任务刷新
		GeguaDataController.getInstance().scanGaguePersons();
	}

	/**
	 * 保存到本地的监护人数据。
	 * 
	 * @param hostAccount
	 * @param mGuardian
	 * @param module
	 * @param listener
	 */
	private void saveContactRecordQuietly(Account hostAccount,
			ContactPerson mGuardian, FetalMovement module, TaskCallback listener) {

		// Same steps as saveContactRecord, event 11616 included, except for the scan.
		if (listener != null) {
			listener.onTaskEvent(11616, null);
		}

		module.setBelongContactPerson(mGuardian);
		module.setDataCreateID(hostAccount.getId());
		module.setTestCreateData(true);
		module.setBelongAccount(hostAccount);
		module.invalidate();
		((FetalMovementCache) getCache()).flush(module);
		notifyDataChanged();
	}

	/**
	 * 上传当前用户测量数据。
	 * 
	 * @param hostAccount
	 * @param module
	 * @param taskListener
	 */
	private void uploadSelfRecord(Account hostAccount, FetalMovement module,
			TaskCallback taskListener) {
		Logger.trace("espresso",
				">>>#uploadSelfRecord" + module.getId() + ",flag:"
						+ module.getActionFlag() + "," + module.getStateFlag());
		if (taskListener != null) {
			taskListener.onTaskEvent(11615, null);
		}

		// Only the action flag changes; the state flag is left as it was, and the trace above logs
		// both values.
		module.setActionFlag(1001);
		module.invalidate();

		((FetalMovementCache) getCache()).flush(module);
		notifyDataChanged();
		// 11615 is sent before the flush and 11611 after it, both only when a listener is given.
		if (taskListener != null)
			taskListener.onTaskEvent(11611, null);
	}

}
