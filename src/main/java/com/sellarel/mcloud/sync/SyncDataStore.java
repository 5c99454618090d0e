/*
 * The three merge methods share one return shape, a SparseArray from local id to record, which is
 * exactly what applyChanges takes, so a merge result can be handed to it unchanged. Each merge
 * also receives the serial of its batch.
 */
package com.sellarel.mcloud.sync;

import android.util.SparseArray;

import java.util.List;

/**
 * 一类记录的本地存储在与服务器同步（SyncTask）时的一侧：保存下行序列号，在后台线程把服务器
 * 下发、确认上传与删除的记录并入数据库，返回以本地id为键的变动（值为null表示删除），随后在
 * 主线程把这些变动应用到内存。
 *
 * @param <T> 记录类型
 */
public interface SyncDataStore<T> {

	/** 已同步到的下行序列号，未同步过为0 */
	long getDownSerial();

	void setDownSerial(int downSerial);

	/** 服务器下发的记录并入本地 */
	SparseArray<T> mergeDownloaded(List<T> items, int serial);

	/** 服务器确认的上传记录并入本地 */
	SparseArray<T> mergeUploaded(List<T> items, int serial);

	/** 服务器上已删除的记录（记录id）从本地删除 */
	SparseArray<T> mergeDeleted(List<String> recordIds, int serial);

	/** 在主线程把合并的变动应用到内存；mode为同步时的加载方向 */
	void applyChanges(String dataType, SparseArray<T> changes, int mode);
}
