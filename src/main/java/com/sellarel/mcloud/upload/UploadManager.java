/*
 * Holds one lazily created instance whose pool of two threads runs upload tasks. handleState turns
 * each state change into the entity's stored state, saved with invalidate and then
 * UploadCache.flush, and into events: an IntHolder for each action, plus an UploadEvent when the
 * upload ends either way. After an end state the task's entity is cleared, so further calls for
 * that task return early.
 */
package com.sellarel.mcloud.upload;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.upload.UploadClient;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.model.IntHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 附件上传：每个附件由一个{@link UploadTask}在上传线程池中执行，状态写回{@link UploadCache}，
 * 每次状态变化发出{@link IntHolder}，结束时发出{@link UploadEvent}。
 */
public class UploadManager {

	public static final String TAG = UploadManager.class.getSimpleName();

	/** 上传中 */
	static final int ACTION_RUNNING = 1;
	/** 上传成功 */
	static final int ACTION_DONE = 2;
	/** 上传失败 */
	static final int ACTION_FAILED = -1;

	private static UploadManager instance;

	/**
	 * At most two uploads run at once; further tasks wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	private UploadManager() {
	}

	public static synchronized UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	/**
	 * 上传一个附件（后台执行）。
	 */
	public static void upload(UploadEntity entity) {
		if (entity == null) {
			return;
		}
		UploadTask task = new UploadTask();
		task.setEntity(entity);
		getInstance().executor.execute(task.getRunnable());
	}

	/**
	 * 开始处理该账号待上传的附件：启动上传队列，并定时检查新的待上传附件。
	 */
	public void upload(Account account) {
		// The accounts are compared by reference, so only the same Account object as the current
		// one passes.
		if (account == null || account != AccountProxy.getInstance().getCurrentAccount()) {
			Logger.warn(TAG, "upload> only the current account's attachments are uploaded.");
			return;
		}
		UploadClient.getInstance().start();
	}

	/**
	 * 上传任务的状态变化（在上传线程中调用）：写回数据库，发出IntHolder(action)，结束时发出UploadEvent。
	 */
	void handleState(UploadTask task, int action) {
		UploadEntity entity = task.getEntity();
		if (entity == null) {
			return;
		}
		// Worked example: ACTION_DONE stores state 2, posts UploadEvent(2, ...) and then
		// IntHolder(2).
		switch (action) {
		case ACTION_RUNNING:
			entity.setState(1);
			save(entity);
			break;
		case ACTION_DONE:
			entity.setState(2);
			save(entity);
			EventBus.getDefault().post(new UploadEvent(2, entity.getLocalFilePath(), entity.getFileName(), entity.getUrl()));
			task.clearEntity();
			break;
		case ACTION_FAILED:
			// 重新标记为待上传，下次轮询时再试。
			entity.setState(-1);
			save(entity);
			EventBus.getDefault().post(new UploadEvent(-1, entity.getLocalFilePath(), entity.getFileName(), null));
			task.clearEntity();
			break;
		default:
			break;
		}
		// Posted after the switch for every call that gets past the null check, including actions
		// that no case matches.
		EventBus.getDefault().post(new IntHolder(action));
	}

	private static void save(UploadEntity entity) {
		entity.invalidate();
		new UploadCache().flush(entity);
	}

}
