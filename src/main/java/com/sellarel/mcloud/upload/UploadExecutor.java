/*
 * For each UploadEntity that the BlockingExecutor base passes to execute, this class starts its
 * upload through UploadManager.upload. The queue is supplied through the constructor.
 */
package com.sellarel.mcloud.upload;

import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.sync.BlockingExecutor;

import java.util.concurrent.BlockingQueue;

public class UploadExecutor extends BlockingExecutor<UploadEntity> {

	public UploadExecutor(BlockingQueue<UploadEntity> mQueue) {
		super(mQueue);
	}

	@Override
	protected void execute(UploadEntity item) {
		UploadManager.upload(item);
	}
}
