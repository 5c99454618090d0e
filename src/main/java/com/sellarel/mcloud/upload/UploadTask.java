/*
 * Holds one upload entity, its UploadRunnable and the thread bound to it. The task reports state
 * changes to the UploadManager singleton. setState converts a worker state into a dispatch code,
 * and handleState then receives the task with that code.
 */
package com.sellarel.mcloud.upload;

import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

/**
 * 数据上传任务。
 * 
 *
 */
public class UploadTask implements UploadWorker {

	private Runnable		runnable;
	private UploadEntity	entity;
	private Thread			thread;
	private static UploadManager	manager;

	/**
	 * 转换任务状态并交由管理器分发。
	 */
	@Override
	public void setState(int state) {
		int dispatchState;
		// Mapping: -1 stays -1, 1 becomes 2, and every other value, including 0, becomes 1.
		switch (state) {
		case -1:
			dispatchState = -1;
			break;
		case 1:
			dispatchState = 2;
			break;
		default:
			dispatchState = 1;
			break;
		}
		this.dispatch(dispatchState);
	}

	public UploadTask() {
		runnable = new UploadRunnable(this);
		// The static manager field is reassigned by each new task, and bindThread locks on this
		// shared instance.
		manager = UploadManager.getInstance();
	}

	public void setEntity(UploadEntity entity) {
		this.entity=entity;
		
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public void clearEntity() {
		this.entity=null;
		
	}
	
	public void bindThread(Thread mThread) {
		synchronized (manager) {
			this.thread = mThread;
		}
	}

	@Override
	public void setThread(Thread currentThread) {
		this.bindThread(currentThread);
		
	}

	@Override
	public UploadEntity getEntity() {
		return this.entity;
	}
	
	void dispatch(int action) {
		manager.handleState(this, action);
	}

}
