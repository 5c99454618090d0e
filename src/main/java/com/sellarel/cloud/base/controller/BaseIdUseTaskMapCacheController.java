/*
 * Merges downloaded, uploaded and deleted sync results into the data cache, then into the
 * in-memory lists. Each merge method returns a SparseArray keyed by record id, where a null value
 * marks a deletion. applyChanges then swaps those values into the cached lists by id, calls
 * onMergeComplete once, and notifies listeners only on the main thread. Every operation needs a
 * module to be set: without one the serial reads as 0, saves are dropped and every merge returns
 * an empty array.
 */
package com.sellarel.cloud.base.controller;

import android.os.Looper;
import android.util.SparseArray;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.sync.DataCache;
import com.sellarel.mcloud.sync.SyncDataStore;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.HashMap;
import java.util.List;

/**
 * 基于任务的同步缓存控制器：在后台处理下载、上传、删除的同步数据，并将结果合并到内存缓存中。
 */
public abstract class BaseIdUseTaskMapCacheController<K, T extends BaseIdDatabaseObject<K>, C extends DataCache<K, T>>
		extends PagedDatabaseController<K, T, C> implements SyncDataStore<T> {

	protected HashMap<String, T> objectMapCache = new HashMap<String, T>();
	protected HashMap<String, String> stringMapCache = new HashMap<String, String>();
	protected MeasureModule<?> module;

	protected final boolean ensureFragmentMap() {
		return null != module;
	}

	/**
	 * 设置依赖，未设置时同步操作不会执行
	 * 
	 * @param module
	 */
	public void setModule(MeasureModule<?> module) {
		this.module = module;
	}

	@Override
	public long getDownSerial() {
		long serial = ensureFragmentMap() ? module.getDownSerial() : 0L;
		Logger.info("AbstractBaseIdUseTaskMapCacheController", "读取(downSerial):" + serial);
		return serial;
	}

	@Override
	public synchronized void setDownSerial(int downSerial) {
		if (ensureFragmentMap()) {
			module.saveDownSerial(downSerial);
			Logger.info("AbstractBaseIdUseTaskMapCacheController", "保存(downSerial)：" + downSerial);
		}
	}

	@Override
	public SparseArray<T> mergeDownloaded(List<T> result, int serial) {
		// result.size() is read here, before the module check, so the list must not be null even
		// when no module is set.
		Logger.warn("AbstractBaseIdUseTaskMapCacheController", "+++++++++syncDownloadBackground:" + serial + "处理download:(计划)"
				+ result.size() + "条++++++");
		SparseArray<T> sparseArrayMap = new SparseArray<T>();
		if (ensureFragmentMap()) {
			for (int i = 0; i < result.size(); i++) {
				T mData = result.get(i);
				mData.invalidate();
				if (mData instanceof BaseMeasureData) {
					// prepareMeasureUpload evaluates, flags and flushes the item in place, and the
					// stored copy from findStored then replaces it; findStored may return null,
					// which ends up under key -1.
					prepareMeasureUpload(mData);
					mData = getCache().findStored(mData);
				}
				// 放入集合
				int index = mData == null ? -1 : mData.getId() == null ? -1 : mData.getId().intValue();
				sparseArrayMap.put(index, mData);
			}
			Logger.warn("AbstractBaseIdUseTaskMapCacheController", "-------------syncDownloadBackground---------");
		}
		return sparseArrayMap;
	}

	/**
	 * A null voId gives "<create:id>", otherwise "<update:voId>"; mergeUploaded passes the same id
	 * twice, so id 42 prints "<update:42>" and a null id prints "<create:null>".
	 */
	private String formatSyncTag(Integer voId, Integer id) {
		StringBuilder b = new StringBuilder();
		if (voId == null) {
			b.append("<create:").append(id).append(">");
		} else {
			b.append("<update:").append(voId).append(">");
		}
		return b.toString();
	}

	/**
	 * 对测量数据：取出已存储的对象，保存后放入上传结果集
	 */
	@SuppressWarnings("unchecked")
	@Override
	public SparseArray<T> mergeUploaded(List<T> list, int serial) {
		Logger.warn("AbstractBaseIdUseTaskMapCacheController", "+++++++++++++syncUploadBackground处理Upload:(计划)" + list.size()
				+ "条++++++++++");
		SparseArray<T> outputList = new SparseArray<T>();
		if (ensureFragmentMap()) {
			for (int i = 0; i < list.size(); i++) {
				T data = list.get(i);
				// Only measure data is merged; other items are skipped and never appear in the
				// result.
				if (data instanceof BaseMeasureData) {
					// When a stored match exists, the stored object, carrying the incoming
					// recordID and measureUID, is the one flushed and returned instead of the
					// uploaded copy.
					data = resolveExisting(data);
					data.invalidate();
					getCache().flush((BaseDatabaseObject) data);
					Logger.info("AbstractBaseIdUseTaskMapCacheController", "处理Upload:" + formatSyncTag(data.getId(), data.getId()));
					outputList.put(data.getId(), data);
				}
			}
			Logger.warn("AbstractBaseIdUseTaskMapCacheController", "----------syncUploadBackground-------------------");
		}
		return outputList;
	}

	/**
	 * 按recordId从缓存中取出记录并删除，结果集中对应的id置为null
	 */
	@Override
	public SparseArray<T> mergeDeleted(List<String> list, int serial) {
		Logger.warn("AbstractBaseIdUseTaskMapCacheController", "++++++++syncDeleteBackground处理delete:(计划)" + list.size()
				+ "条++++++++");
		SparseArray<T> outputList = new SparseArray<T>();
		if (ensureFragmentMap()) {
			for (int i = 0; i < list.size(); i++) {
				String recordId = list.get(i);
				T data = getCache().findByRecordId(recordId);
				if (data != null) {
					// The id is recorded with a null value so that applyChanges later writes null
					// into that list slot; record ids not found in the cache are skipped.
					outputList.put(data.getId(), null);
					data.invalidate();
					int s = getCache().delete(data);
					Logger.info(
							"AbstractBaseIdUseTaskMapCacheController",
							"处理delete:[id:" + data.getId() + ",recordId" + recordId + "]" + " res:" + s);
				}
			}
			Logger.warn("AbstractBaseIdUseTaskMapCacheController", "------syncDeleteBackground--------");
		}
		return outputList;
	}

	@SuppressWarnings("unchecked")
	protected T resolveExisting(T data) {
		if (data instanceof BaseMeasureData) {
			// 针对子类数据，需要做的职责是
			// 如果找到已存储的对象，将recordID和measureUID填充到该对象
			// 否则就直接返回data
			T vo = getCache().findStored(data);
			if (vo == null) {
				return data;
			}
			((BaseMeasureData) vo).setRecordID(((BaseMeasureData) data).getRecordID());
			((BaseMeasureData) vo).setMeasureUID(((BaseMeasureData) data).getMeasureUID());
			return vo;
		}
		return data;
	}

	/**
	 * Works on the same instance it returns. Evaluation runs only when abnormal is null or 0, then
	 * state flag 2 and action flag 1000 are set, and the item is invalidated and flushed to the
	 * cache.
	 */
	protected T prepareMeasureUpload(T data) {
		if (data instanceof BaseMeasureData) {
			BaseMeasureData measureData = (BaseMeasureData) data;
			Integer abnormal = measureData.getAbnormal();
			if (abnormal == null || abnormal.intValue() == 0) {
				MeasureManager.getInstance().evaluate(measureData);
			}
			measureData.setStateFlag(2);
			measureData.setActionFlag(1000);

			// 如果缓存中已有相同measureUID的记录，则沿用其id
			T cacheData = getCache().findByMeasureUID(measureData.getMeasureUID());
			if (cacheData != null) {
				data.setId(cacheData.getId());
			}

			data.invalidate();
			getCache().flush((BaseDatabaseObject) data);
		}
		return data;
	}

	/**
	 * 将同步结果按id替换到内存列表中，并在主线程通知数据变化
	 */
	@Override
	public synchronized void applyChanges(String requestKey, SparseArray<T> from, int serial) {
		Logger.trace("AbstractBaseIdUseTaskMapCacheController", "+++++++++syncCallInPostExecute++++++++++++");
		// With a module set, updateTimestamp runs even for a null or empty result; replacement,
		// onMergeComplete and the notify run only for a non-empty one.
		if (ensureFragmentMap()) {
			// 对结果操作
			updateTimestamp();

			if (null != from && from.size() > 0) {
				// tag becomes the key of the first record found in the cache, or else of the first
				// non-null new value; if neither occurs it stays null and null is passed to
				// onMergeComplete.
				K tag = null;
				Logger.warn("AbstractBaseIdUseTaskMapCacheController", "处理内存同步：" + from.size() + "条");
				for (int i = 0; i < from.size(); i++) {
					// 对资源进行操作
					int index = from.keyAt(i);
					T newData = from.valueAt(i);
					T oldData = getCache().findById(index);
					if (null != oldData) {
						if (tag == null) {
							tag = oldData.obtainKey();
						}
						// indexOf gives -1 when oldData is not in its key's list, and the bound
						// check skips that case; a null newData from mergeDeleted is written into
						// the slot rather than removed.
						int dataIndex = getCache().getList(oldData.obtainKey()).indexOf(oldData);
						if (dataIndex >= 0 && dataIndex < getCache().getListSize(oldData.obtainKey())) {
							getCache().getList(oldData.obtainKey()).set(dataIndex, newData);
							Logger.info("AbstractBaseIdUseTaskMapCacheController", "处理内存同步：更新id：" + oldData.getId());
						}
					} else {
						Logger.info("AbstractBaseIdUseTaskMapCacheController", "处理内存同步：忽略：" + index);
						tag = (tag == null && newData != null) ? newData.obtainKey() : tag;
					}
				}
				onMergeComplete(tag, requestKey, serial);

				// 防止在其他线程调用
				if (Looper.getMainLooper() == Looper.myLooper()) {
					notifyDataChanged();
				} else {
					Logger.error("AbstractBaseIdUseTaskMapCacheController", "Error,当前不在主线程，慎重更新，避免操作UI");
				}
				Logger.trace("AbstractBaseIdUseTaskMapCacheController", "- - - - - - - syncCallInPostExecute- - - - - - -");
			}
		}
	}

	/**
	 * Called once per non-empty merge, after list replacement and before the notify, with the tag
	 * chosen above.
	 */
	protected abstract void onMergeComplete(K key, String requestKey, int serial);
}
