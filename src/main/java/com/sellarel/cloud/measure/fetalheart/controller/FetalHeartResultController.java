/*
 * Handles the result screen after a fetal heart measurement. It creates the measure fragment for
 * code 4100 and a FetalHeartCache bound to the current account, removes the earlier record on a
 * retest, and saves a result. Saving takes at most one of three paths, chosen by the contact
 * person; each updates the record, flushes it to the cache and notifies listeners. Afterwards the
 * FH module's cache controller is refreshed, and the WAV file is queued for upload once that
 * refresh finishes.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.fetalheart.FetalHeartMeasureFragment2;
import com.sellarel.cloud.measure.fetalheart.FetalHeartModule;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.upload.UploadClient;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

public class FetalHeartResultController extends BaseController {

	@Override
	protected FlushableCache createCache() {
		// ensureFragmentMap builds the cache; the FetalHeartCache casts below rely on it returning
		// that type.
		return ensureFragmentMap();
	}

	@Override
	protected Fragment createFragment(int name) {
		Fragment f = null;
		switch (name) {
		case 4100:
			f = new FetalHeartMeasureFragment2();
			break;
		default:
			f = super.createFragment(name);
			break;
		}
		return f;
	}

	public FetalHeartResultController() {
		// saveResult compares contact person IDs against the ID of the account bound here.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}
	
	protected FetalHeartCache ensureFragmentMap() {
		FetalHeartCache cache = new FetalHeartCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	/**
	 * 业务：如果重测，那么应该把之前的数据删除
	 * 
	 * @param oldRecord
	 *            在用户开始测试之前，原先已经存在的旧数据
	 */
	public void retest(FetalHeart oldRecord) {
		if (null != oldRecord) {
			// The record is looked up again by measure UID, so the cached instance is the one that
			// gets flagged and flushed.
			FetalHeart heart = ((FetalHeartCache) getCache()).queryForMeasureUID(oldRecord.getMeasureUID());
			if (null != heart) {	
				// 标记为客户端删除，等待同步
				heart.setStateFlag(1);
				heart.setActionFlag(1201);
				heart.invalidate();
				((FetalHeartCache) getCache()).flush(heart);
				// The home refresh property fires, and the old record's use log is deleted (with
				// argument 5), only after the flush.
				PropertyCenter.getInstance().firePropertyChange(
						"property_refresh_my_modules", null, null);
				UseLogStore.deleteUseLog(oldRecord.getId(), 5);
				Logger.trace(getClass().getSimpleName(), ">>>#胎心重测，删除原先数据");
			} else {
				Logger.error(getClass().getSimpleName(), ">>>#胎心重测，未找到原先数据");
			}
		} else {
			// A null old record is only logged; nothing is deleted.
			Logger.error(getClass().getSimpleName(), ">>>不正常的情况，在结果页肯定会有从测量页面传过来的对象");
		}
	}
	
	public void saveResult(ContactPerson person, final FetalHeart fetalHeart,
			final TaskCallback callback) {
		// A null person skips everything, including the refresh and attachment upload below.
		if (null != person) {
			Account currentAccount = getAccount();
			int cuttentUserID = currentAccount.getId();
			if (person.getContactPersonID() != null) {
				// The unboxed contact person ID is compared with the account ID; for example
				// account 42 and contact ID 42 go to uploadSelfRecord.
				if (cuttentUserID == person.getContactPersonID()) {
					StatisticManager.countEvent("fh");
					uploadSelfRecord(currentAccount, fetalHeart, callback);
				} else {
					assignToContactPerson(currentAccount, person,
							fetalHeart, callback);
				}
			} else if (person.getId() != null) {
				bindToContactPerson(currentAccount, person, fetalHeart,
						callback);
			}

			// 通知TA刷新首页
			PropertyCenter.getInstance().firePropertyChange(
					"property_refresh_my_modules", null, null);

			//服务端处理完数据后，上传文件
			Account proxyAccount = AccountProxy.getInstance().getCurrentAccount();
			FetalHeartModule module = (FetalHeartModule) CloudMeasureModuleCentreRoot.getInstance().create(proxyAccount, FetalHeartModule.class.getCanonicalName(), true);
			FetalHeartController controller = module.getCacheController();
			controller.refresh(null, null, new TaskListener(){
				@Override
				public void onPostExecute(int what, StatusInfo info) {
					super.onPostExecute(what, info);
					// The attachment is queued only here in onPostExecute, so the upload starts
					// after the refresh completes.
					UploadClient.getInstance().putAttachment(MeasureType.FH, fetalHeart.getId(), fetalHeart.getWavAddress(), FetalHeartCache.class.getCanonicalName());
				}
			});
		}
	}
	

	/**
	 * Makes the same record changes as bindToContactPerson, then calls scanGaguePersons for the
	 * contact.
	 */
	private void assignToContactPerson(Account currentAccount,
			ContactPerson contactPerson, FetalHeart heart, TaskCallback callback) {
		if (callback != null) {
			callback.onTaskEvent(11616,
					null);
		}

		// The contact person owns the record, while the current account is recorded as both
		// creator and owning account.
		heart.setBelongContactPerson(contactPerson);
		heart.setDataCreateID(currentAccount.getId());
		heart.setTestCreateData(true);
		heart.setBelongAccount(currentAccount);

		heart.invalidate();
		((FetalHeartCache) getCache()).flush(heart);
		notifyDataChanged();

		GeguaDataController.getInstance().scanGaguePersons(contactPerson);
	}

	private void bindToContactPerson(Account currentAccount,
			ContactPerson accountPerson, FetalHeart heart, TaskCallback callback) {

		if (callback != null) {
			callback.onTaskEvent(11616,
					null);
		}

		heart.setBelongContactPerson(accountPerson);
		heart.setDataCreateID(currentAccount.getId());
		heart.setTestCreateData(true);
		heart.setBelongAccount(currentAccount);

		heart.invalidate();
		((FetalHeartCache) getCache()).flush(heart);
		notifyDataChanged();

	}

	private void uploadSelfRecord(Account currentAccount, FetalHeart fetalHeart,
			TaskCallback callback) {
		if (callback != null) {
			callback.onTaskEvent(11615,
					null);
		}
		
		// Action flag 1001 is set before the flush; event 11615 goes out before the write and
		// 11611 after it.
		fetalHeart.setActionFlag(1001);
		fetalHeart.invalidate();

		Logger.trace("esspresso", "uploadSelfRecord old[ id:"
				+ fetalHeart.getId() + " ,recordId:"
				+ fetalHeart.getRecordID() + " ,addr:"
				+ fetalHeart.getWavAddress() + " ]");

		((FetalHeartCache) getCache()).flush(fetalHeart);
		notifyDataChanged();

		if (callback != null) {
			callback.onTaskEvent(11611, null);
		}

		// The record is read back only to log its ID, record ID and WAV address beside the values
		// logged before the flush.
		FetalHeart newRecord = ((FetalHeartCache) getCache())
				.queryForMeasureUID(fetalHeart.getMeasureUID());

		if (null == newRecord) {
			Logger.error("esspresso", getClass().getSimpleName()
					+ ",uploadSelfRecord error");
		} else {
			Logger.trace("esspresso", "uploadSelfRecord new [ id:"
					+ newRecord.getId() + " ,recordId:"
					+ newRecord.getRecordID() + " ,addr:"
					+ newRecord.getWavAddress() + " ]");
		}

	}

}
