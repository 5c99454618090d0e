package com.sellarel.cloud.share;

import android.content.Context;

import com.sellarel.component.DialogCallback;
import com.sellarel.cloud.dialog.DialogPage;
import com.sellarel.mcloud.data.bean.IChat;

/**
 * 云分享对话页的基类。
 * 
 */
public abstract class CloudShareDialogPage extends DialogPage implements DialogCallback{


	public CloudShareDialogPage(Context context) {
		super(context);
	}

	/**
	 * Does nothing here; a subclass that shares must override it.
	 */
	public void share(com.sellarel.mcloud.base.task.TaskListener listener,
			IChat cloudData, String targetName) {
	}

}
