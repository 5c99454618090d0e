/*
 * The methods UploadTask implements: state reports, entity access and thread binding.
 */
package com.sellarel.mcloud.upload;

import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

interface UploadWorker {

	void setState(int state);

	UploadEntity getEntity();

	void setThread(Thread currentThread);

}
