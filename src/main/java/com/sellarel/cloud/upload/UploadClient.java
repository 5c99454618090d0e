/*
 * Queues pending attachment uploads for an UploadExecutor that reads the shared mQueue. The
 * putAttachment methods save a new UploadEntity with state -1 through UploadCache, then call
 * start. start creates and starts the executor once, or, if it is already running, sends the
 * current pending entities at once. Both paths start a Handler loop that re-reads state -1
 * entities every pollingDuration and adds them to the queue, so saved entities reach the executor
 * even when no one calls start again.
 */
package com.sellarel.cloud.upload;

import android.os.Handler;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.IUpoadAttachment;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.upload.UploadCache;
import com.sellarel.mcloud.upload.UploadExecutor;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadClient {
	public static final String TAG = "UploadClient";
	public BlockingQueue<UploadEntity> mQueue = new LinkedBlockingQueue<UploadEntity>();
	private static UploadClient instance;

	public static UploadClient getInstance() {
		if (instance == null) {
			// The instance is created on the first call and reused after that.
			instance = new UploadClient();
		}
		return instance;
	}

	private UploadExecutor executor;

	public void start() {

		// When the executor is already running, a new one is not built over the same queue. The
		// pending entities are queued at once instead of waiting for the next poll.
		if (executor != null && executor.isRunning()) {
			Logger.trace(TAG, "have been initialized");
			initAutoPolling();
			// 已在运行时，立即处理一次待上传的数据
			handler.post(new Runnable() {

				@Override
				public void run() {
					List<UploadEntity> es = UploadCache.queryByState(AccountProxy.getInstance().getCurrentAccount(),
							-1);
					if (es == null) {
						Logger.trace(TAG, "未发现可上传的附件");
					} else {
						Logger.trace(TAG, "本次放入上传队列的个数：" + es.size());
						processAttachment(es);
					}
				}
			});

		} else {
			executor = new UploadExecutor(mQueue);
			executor.start();
			initAutoPolling();
		}

	}

	Handler handler = null;

	/**
	 * 轮询处理数据的间隔
	 */
	long pollingDuration = AppConfig.DEBUG ? 5 * 1000 : 5 * 60 * 1000;// 5秒或者5分钟

	private void initAutoPolling() {
		// The loop is started only once. Handler() with no arguments binds to the Looper of the
		// calling thread, so the first start must run on a thread that has a Looper, and the
		// polling runs on that thread.
		if (handler == null) {
			handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					// Each pass queues the entities that only have a file address, then the state
					// -1 entities, and then schedules itself again.
					processAttachment();
					List<UploadEntity> es = UploadCache.queryByState(AccountProxy.getInstance().getCurrentAccount(),
							-1);
					if (es == null) {
						Logger.trace(TAG, "未发现可上传的附件");
					} else {
						Logger.trace(TAG, "本次放入上传队列的个数：" + es.size());
						processAttachment(es);
					}

					handler.postDelayed(this, pollingDuration);
				}
			};
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}

	public void stop() {
		// This assumes start has run; the polling Handler is not stopped here.
		executor.shutdown();
	}

	/**
	 * 仅仅针对那些只有文件地址而没有记录ID的数据进行上传
	 */
	final void processAttachment() {
		List<UploadEntity> es = UploadCache.queryByStateAndRecord(AccountProxy.getInstance().getCurrentAccount(),
				-1, true);
		if (es == null) {
			Logger.trace(TAG, "只有文件地址的附件==>未发现可上传的附件");
		} else {
			Logger.trace(TAG, "只有文件地址的附件==>本次放入上传队列的个数：" + es.size());
			int success = 0;
			// Every returned entity is added, so success always equals es.size().
			for (UploadEntity entity : es) {
				mQueue.add(entity);
				success++;
			}
			Logger.trace(TAG, "只有文件地址的附件==>本次处理了" + es.size() + ",处理成功的数据有:" + success + "个");
		}
	}

	final boolean processAttachment(List<UploadEntity> files) {
		boolean result = false;
		// Returns false only for a null or empty list. Any other list returns true, however many
		// entries were skipped.
		if (files == null || files.size() == 0)
			return result;
		UploadCache cacheImp = new UploadCache();
		int success = 0;
		for (UploadEntity _file : files) {
			if (_file == null || _file.getDeclareClazz() == null) {
				// 跳过无效的数据
				continue;
			}
			try {
				// The class named by declareClazz must have a queryForId(long) method that can be
				// called without an instance, since invoke gets null as the target. A missing
				// class, a missing method or a result that is not an IUpoadAttachment ends up in
				// the catch, which logs the error and skips the entry.
				Method m = Class.forName(_file.getDeclareClazz()).getDeclaredMethod("queryForId", Long.TYPE);
				IUpoadAttachment o = (IUpoadAttachment) m.invoke(null, _file.getLocalRecordId());
				// 可能没有实现IUploadAttachment接口，那么此时对应记录ID的这条数据就不能使用
				if (_file.getFileName() == null) {
					// 没有文件名的情况，使用附件重新组装的名称
					if (o == null || o.getUploadName() == null) {
						String text = "不能上传该文件,请检查该附件是否存在，并对应的数据是否上传到服务器";
						Logger.error(TAG, text);
					} else {
						_file.setFileName(o.getUploadName());
						// 文件名调整，需要重新处理数据库
						_file.invalidate();
						cacheImp.flush(_file);
						String text = "使用重新组装的附件名称：" + o.getUploadName();
						Logger.trace(TAG, text);
						mQueue.add(_file);
						success++;
					}
				} else {
					// 直接将原始的名称放入到任务队列里
					String text = "使用已有的文件名上传";
					Logger.trace(TAG, text);
					mQueue.add(_file);
					success++;
				}
			} catch (Exception exception) {
				String text = "error:" + exception.getMessage();
				Logger.error(TAG, text);
			}

		}

		String text = "本次处理了" + files.size() + ",处理成功的数据有:" + success + "个";
		Logger.trace(TAG, text);

		result = true;
		return result;

	}

	/**
	 * 添加待上传的附件
	 * 
	 * @param measureType
	 *            ：测量类型
	 * @param localRecordId
	 *            :本地记录的ID
	 * @param declareClazz
	 *            :声明的类的名称
	 */
	public boolean putAttachment(MeasureType measureType, long localRecordId, String overLoadName, String declareClazz) {
		boolean result = false;

		if (measureType == null) {
			return result;

		}

		// The lookup uses type 0 and the record id. A record that already has an upload entity
		// gets no new one, but start still runs and the method returns false.
		boolean existence = UploadCache.existsByRecord(AccountProxy.getInstance().getCurrentAccount(),
				0, localRecordId);

		if (existence) {
			String text = "检查到上传事件表中存在该条数据的上传记录，不再新建上传事件";
			Logger.error(TAG, text);
			start();

		} else {
			UploadEntity file = new UploadEntity();
			file.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
			file.setType(0);
			// Only the local path and declaring class are set; the file name stays unset, so
			// processAttachment(List) later takes it from the record's getUploadName.
			file.setLocalFilePath(overLoadName);
			file.setLocalRecordId(localRecordId);
			file.setDeclareClazz(declareClazz);
			file.setState(-1);
			file.invalidate();
			String text = "将待上传的附件保存到数据库";
			Logger.trace(TAG, text);
			UploadCache cacheImp = new UploadCache();
			cacheImp.flush(file);
			start();
			result = true;
		}
		return result;
	}

	/**
	 * 添加只有文件地址的附件，以附件名称和本地文件地址表示
	 * 
	 * @param attachmentName
	 *            附件名称
	 * @param locatePath
	 *            本地记录的文件地址
	 */
	public boolean putAttachment(Account account, String attachmentName, String locatePath) {
		boolean result = false;
		// 本地文件的地址不能为空
		if (TextUtils.isEmpty(locatePath)) {
			String text = "本地对应的地址为空";
			Logger.error(TAG, text);
			start();
		} else {
			boolean existence = UploadCache.existsByName(account, attachmentName, locatePath);
			if (existence) {
				String text = "本地记录表中已经存在";
				Logger.error(TAG, text);
				start();
			} else {
				String text = "上传" + locatePath;
				Logger.trace(TAG, text);
				UploadEntity file = new UploadEntity();
				file.setBelongAccount(account);
				file.setLocalFilePath(locatePath);
				// The record id is -1 because this entity is known only by its name and local
				// path, not by a record.
				file.setLocalRecordId(-1);
				file.setFileName(attachmentName);
				file.setState(-1);
				file.invalidate();
				text = "将待上传的附件保存到数据库";
				Logger.trace(TAG, text);
				UploadCache cacheImp = new UploadCache();
				cacheImp.flush(file);
				start();
				result = true;
			}
		}

		return result;

	}

}
