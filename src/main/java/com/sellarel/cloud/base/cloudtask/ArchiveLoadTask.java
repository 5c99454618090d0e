/*
 * Fetches one check list from CheckListApi by archive type and id in the background and passes the
 * server's StatusInfo straight back. It extends BaseTask directly, so ApiTask's session and
 * result-code handling does not apply.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.archive.CheckListApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.base.task.ProgressHandler;

public class ArchiveLoadTask extends BaseTask {

	private String archiveId;
	private String archiveType;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	public ArchiveLoadTask(ProgressHandler progressHandler, String t, String id) {
		super(0);
		archiveId = id;
		archiveType = t;
	}

	@Override
	protected StatusInfo doRequest(final Void... params) {
		return RequestFactory.create(CheckListApi.class).fetchCheckList(archiveType, archiveId);
	}

}
