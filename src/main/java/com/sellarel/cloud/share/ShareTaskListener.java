/*
 * Applies a server reply to a share. On success it fills content from the JSON, derives the SMS
 * and email links and calls the success hook. On failure it shows a toast and calls the failure
 * hook.
 */
package com.sellarel.cloud.share;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.task.TaskListener;

class ShareTaskListener extends TaskListener {

	final AbstractObjectShare share;

	ShareTaskListener(AbstractObjectShare share) {
		this.share = share;
	}

	@Override
	public void onPostExecute(int identify, StatusInfo info) {
		super.onPostExecute(identify, info);

		switch (info.getCode()) {
		case 0:
			JsonResponse jsonResponse = (JsonResponse) info;
			ShareContent.fillFromJson(share.content, jsonResponse.getJson());
			// 拼接URL
			share.content.setDescriptionLink(share.content.getDescriptionLink() + share.content.getTitle());
			share.content.setThumbnailUrl(share.content.getTitle());
			share.onShareSuccess();
			break;
		// Code 10001 shows a fixed no-data toast; any other non-zero code shows the server's own
		// message.
		case 10001:

			// 没有数据的提醒
			ToastUtils.show(share.context, R.string.str_share_no_data);
			share.onShareFailed();
			break;
		default:
			share.onShareFailed();
			ToastUtils.show(share.context, info.getMessage());
			break;
		}

	}

}
