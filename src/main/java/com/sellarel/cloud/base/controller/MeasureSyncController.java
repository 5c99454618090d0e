/*
 * Abstract base that applies server sync results for measurement records to the account cache and
 * its in-memory list. mergeDownloaded, mergeUploaded and mergeDeleted each write to the database
 * and return a SparseArray keyed by local id, where a null value means removal. applyChanges then
 * replays that array onto the memory list and notifies listeners. The sync serial is read and
 * saved through the MeasureModule. Until setModule has been called, every method here is a no-op:
 * merges return empty arrays and getDownSerial returns 0.
 */
package com.sellarel.cloud.base.controller;

import android.util.SparseArray;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.store.AccountCache;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.sync.SyncDataStore;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.HashMap;
import java.util.List;

/**
 * 只处理本地缓存的同步。
 */
public abstract class MeasureSyncController<T extends
		BaseIdDatabaseObject, C extends AccountCache<T>> extends DatabaseController<T, C>
		implements SyncDataStore<T> {

	protected HashMap<String, T> memoryCache = new HashMap<String, T>();// 缓存表
	protected HashMap<String, String>	recordIdMap	= new HashMap<String, String>();	// 体征中记录id表
	protected MeasureModule<?> module;

	/**
	 * Delegates to the cache, which holds the proxy person.
	 */
	public void setContactPerson(ContactPerson contactPerson) {
		getCache().setProxyPerson(contactPerson);
	}





	//***** 针对体征模块的通讯数据流原型 ****//

	protected final boolean ensureFragmentMap() {
		// Every sync method checks this first, so a controller without a module silently does
		// nothing.
		return module != null;
	}

	public void setModule(MeasureModule<?> module) {
		this.module = module;
	}


	@Override
	public long getDownSerial() {
		// Returns 0 when there is no module, so a caller starts from serial 0.
		long serial = 0;
		if (ensureFragmentMap()) {
			serial = module.getDownSerial();
			Logger.info(this.getClass().getSimpleName(), "读取(downSerial):" + serial);
		}
		return serial;
	}

	@Override
	public synchronized void setDownSerial(int downSerial) {
		if (ensureFragmentMap()) {
			module.saveDownSerial(downSerial);
			Logger.info(this.getClass().getSimpleName(), "保存(downSerial)：" + downSerial);
		}
	}

	// 下行消息，转交数据模块，它处于中间位置。
	@Override
	public SparseArray<T> mergeDownloaded(List<T> items, int downSerial) {

		// Each item is invalidated. Measurement records are saved, then re-read by UID so that the
		// array holds the stored row. The key is the row's id, or -1 when the id is null; a later
		// item with the same key replaces an earlier one.
		SparseArray<T> buffers = new SparseArray<T>();
		if (ensureFragmentMap()) {

			Logger.warn(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ":" + downSerial
					+ "处理download:(计划)" + items.size() + "条");

			for (int i = 0; i < items.size(); i++) {
				T t = items.get(i);
				if (t == null) {
					continue;
				}

				t.invalidate();
				if (t instanceof BaseMeasureData) {
					saveSyncedItem(t);
					// If the lookup by UID finds nothing, t becomes null and the item is left out
					// of the array.
					t = getCache().queryForMeasureUID(t);
				}

				if (t != null)
					buffers.put((t.getId() == null ? -1 : t.getId()), t);
			}

		}

		return buffers;

	}

	private String clamp(Integer id, Integer serverId) {
		String t = null;
		if (id == null) {
			t = "<create:" + serverId + ">";
		} else {
			t = "<update:" + id + ">";
		}
		return t;
	}

	@Override
	public SparseArray<T> mergeUploaded(List<T> items, int upSerialLocal) {
		Logger.warn(this.getClass().getSimpleName(), "处理Upload:(计划)" + items.size() + "条");

		SparseArray<T> buffers = new SparseArray<T>();
		if (ensureFragmentMap()) {
			for (int i = 0; i < items.size(); i++) {
				BaseIdDatabaseObject tempT = items.get(i);
				// Only measurement records are handled here; other items are skipped. A record is
				// merged onto its local row, marked with state 2 and action 1000, flushed, and
				// keyed by id. The id is unboxed to int, so it must be non-null.
				if (tempT instanceof BaseMeasureData) {
					// 置入数据库
					tempT = mergeStoredItem((T) tempT);
					((BaseMeasureData) tempT).setStateFlag(2);
					((BaseMeasureData) tempT).setActionFlag(1000);
					tempT.invalidate();
					getCache().flush((T) tempT);
					Logger.info(this.getClass().getSimpleName(),  "处理Upload:"+clamp(tempT.getId(), tempT.getId()));
					buffers.put(tempT.getId(), (T) tempT);
				}
			}
		}

		return buffers;

	}


	@Override
	public SparseArray<T> mergeDeleted(List<String> recordIds, int downSerial) {
		Logger.warn(this.getClass().getSimpleName(), "处理delete:(计划)" + recordIds.size() + "条");
		SparseArray<T> buffers = new SparseArray<T>();
		if (ensureFragmentMap()) {

			for (int i = 0; i < recordIds.size(); i++) {
				String recordId = recordIds.get(i);
				// Records are found by server record id; ids with no local row are ignored. A hit
				// is deleted and stored with a null value, which applyChanges reads as removal
				// from memory.
				T t = getCache().queryForMeasureRID(recordId);
				if (t != null) {
					Integer id = t.getId();
					buffers.put(id, null);
					getCache().delete(t);
					Logger.info(this.getClass().getSimpleName(), "处理delete:[id:" + t.getId() + ",recordId" + recordId + "]");
				}
			}

		}
		return buffers;

	}


	/**
	 * When a local row has the same measure UID, that row is returned carrying the server's record
	 * id, UID and abnormal flag. Otherwise the incoming item is returned unchanged.
	 */
	protected T mergeStoredItem(T t) {
		if (t instanceof BaseMeasureData) {

			BaseIdDatabaseObject localT = getCache().queryForMeasureUID(t);
			if (localT == null)
				return t;

			//所有需同步的字段，在这儿复制。
			((BaseMeasureData) localT).setRecordID(((BaseMeasureData) t).getRecordID());
			((BaseMeasureData) localT).setMeasureUID(((BaseMeasureData) t).getMeasureUID());
			((BaseMeasureData) localT).setAbnormal(((BaseMeasureData) t).getAbnormal());
			t = (T) localT;
		}

		return t;
	}



	/**
	 * Only items whose abnormal flag is null or 0 are passed to MeasureManager.evaluate. When a
	 * local row has the same measure UID, the item takes that row's id before it is flushed.
	 */
	protected T saveSyncedItem(T t) {
		if (t instanceof BaseMeasureData) {

			final BaseMeasureData item = (BaseMeasureData) t;
			// 正常体征才储存。这里约定了别的值 为0表示正常.
			Integer i = item.getAbnormal();
			if (i == null || i == 0)
				MeasureManager.getInstance().evaluate(item);

			// These are the same state 2 and action 1000 values that mergeUploaded sets.
			item.setStateFlag(2);
			item.setActionFlag(1000);

			BaseIdDatabaseObject queryT = getCache().queryForMeasureUID(item.getMeasureUID());
			if (queryT != null) {
				item.setId(queryT.getId());
			}
			item.invalidate();
			getCache().flush((T) item);
		}


		return t;
	}


	@Override
	public synchronized void applyChanges(String what, SparseArray<T> buffers, int serial) {
		if (ensureFragmentMap()) {

			// markUpdated runs on every call, but notifyDataChanged runs only when the buffer has
			// entries.
			markUpdated();

			if (buffers != null && buffers.size() > 0) {
				Logger.warn(this.getClass().getSimpleName(), "处理内存同步：" + buffers.size() + "条");

				for (int i = 0; i < buffers.size(); i++) {
					int index = buffers.keyAt(i);
					T t = buffers.valueAt(i);

					// Each key is looked up as an id in memory. For example, key 7 with a null
					// value removes row 7, and key 7 with an item replaces row 7 at the same
					// index. An id that is not loaded in memory is skipped.
					BaseIdDatabaseObject target = (BaseIdDatabaseObject) getCache().hitMemoryById(index);
					if (target != null) {
						if (t == null) {
							getCache().remove((T) target);
							Logger.info(this.getClass().getSimpleName(), "处理内存同步：移除id：" + target.getId());
						} else {
							int position = getCache().indexOf((T) target);
							// The replacement happens only when the index lies inside the current
							// list size.
							if (position >= 0 && position < getCache().size()) {
								getCache().set(position, t);
								Logger.info(this.getClass().getSimpleName(), "处理内存同步：更新id："
										+ target.getId());
							}
						}
					} else {
						// 内存中未命中，忽略。
						Logger.info(this.getClass().getSimpleName(), "处理内存同步：忽略：" + index);
					}
				}

				notifyDataChanged();
			}
		}

	}

}
