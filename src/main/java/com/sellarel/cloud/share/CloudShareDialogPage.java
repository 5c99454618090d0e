/*
 * Base for dialog pages whose content can be shared into a chat. Subclasses fetch a share url and
 * then send the page with that url to a chat. The confirm, cancel and share methods here do
 * nothing unless overridden.
 */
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
	 * 向服务器请求这一页内容的分享链接，结果（JSON中的url）交给listener。
	 */
	public abstract void fetchShareUrl(com.sellarel.mcloud.base.task.TaskListener listener);

	/**
	 * 把这一页的内容连同分享链接url作为一条消息发到chat中，结果交给listener。
	 */
	public abstract void sendToChat(com.sellarel.mcloud.base.task.TaskListener listener, IChat chat, String url);

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}

	public void share(com.sellarel.mcloud.base.task.TaskListener listener,
			IChat cloudData, String targetName) {
	}

}
