/*
 * Holds share content and performs each share action. These are starting the mail activity,
 * sending an SMS, opening a consult service page, opening the in-app share screen, or sending a
 * webpage message to a WeChat chat or timeline. Subclasses fill content in prepare.
 * ShareTaskListener writes server replies into content and calls the onShareSuccess and
 * onShareFailed hooks. The WeChat API handle is created in the constructor and cleared after a
 * message is sent, so each instance sends at most one WeChat message.
 */
package com.sellarel.cloud.share;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.Logger;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.service.ServiceActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 实现普通分享功能，比如，把文字消息分享到第三方平台Wx、或者是服务器、邮件、短信。通过目标标记决定最终选择的分享平台。
 * 
 * 
 */
public abstract class AbstractObjectShare implements ShareAction {
	/**
	 * Content fields carry other meanings here, as logShareInfo's labels show. Title is the
	 * webpage url, description the WeChat title and subject the WeChat description. Url is the
	 * email subject and summary the email body. imageUrl and thumbnailUrl are the email foot title
	 * and content, and descriptionLink is the SMS text.
	 */
	protected ShareContent content;
	protected Context context;
	/**
	 * Listener for share requests, bound to this instance; it copies a server reply into content.
	 */
	protected TaskListener shareTask;// 分享请求任务
	/**
	 * WeChat API handle; registerApi sets it and unregisterWx nulls it.
	 */
	private IWXAPI api;

	/**
	 * 准备相应的数据
	 * 
	 */
	protected abstract void prepare();

	/**
	 * 构造方法，创建一个分享的例子
	 * 
	 * @param context
	 */
	public AbstractObjectShare(Context context) {
		shareTask = new ShareTaskListener(this);
		this.context = context;
		// registerApi reads context, so it must come after the assignment above.
		registerApi();
	}

	protected void registerApi() {
		api = WXAPIFactory.createWXAPI(context
				.getApplicationContext() /* 此处第一个参数尽量使用getApplicationContext， */, "YOUR_WECHAT_APP_ID", true);
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * 发送邮件
	 */
	protected void sendMail() {
		// Maps summary to the mail body, url to the subject, thumbnailUrl to the foot content and
		// imageUrl to the foot title.
		Intent intent = new Intent(context, ShareSendMailActivity.class);
		intent.putExtra("param_content", content.getSummary());
		intent.putExtra("param_subject", content.getUrl());
		intent.putExtra("param_foot_content",
				content.getThumbnailUrl());
		intent.putExtra("param_foot_title", content.getImageUrl());
		context.startActivity(intent);
	}

	/**
	 * 发送短信
	 * 
	 */
	protected void sendSms() {
		// Outside debug builds, a missing or unknown SIM shows error 20106 instead of sending.
		// Debug builds skip the check.
		if (!AppConfig.DEBUG && !hasSimCard()) {
			ErrorDialogManager.showErrorCodeDialog(context, 15, 20106, true);
			return;
		}

		// The message carries only descriptionLink and passes no recipient.
		SmsSender.sendSms(context, null, content.getDescriptionLink());
		StatisticManager.popPage();
	}

	/**
	 * 咨询
	 */
	protected void sendConsult() {
		// Needs share:measure_type in TemporaryData, while find_doctor is optional and counts as
		// false when absent. With no measure type, nothing happens.
		if (TemporaryData.containsKey("share:measure_type")
				&& TemporaryData
						.containsKey("share:consult:find_doctor")) {

			String measureType = (String) TemporaryData
					.get("share:measure_type");
			Boolean isConsult = (Boolean) TemporaryData
					.get("share:consult:find_doctor");

			ServiceActivity.start(context, AccountProxy.getInstance()
					.getCurrentAccount(), content.getTitle(),
					content.getDataId(), content.getSubject(),
					content.getShareUrl(), measureType, isConsult);
		} else if (TemporaryData
				.containsKey("share:measure_type")
				&& !TemporaryData
						.containsKey("share:consult:find_doctor")) {
			String measureType = (String) TemporaryData
					.get("share:measure_type");
			ServiceActivity.start(context, AccountProxy.getInstance()
					.getCurrentAccount(), content.getTitle(),
					content.getDataId(), content.getSubject(),
					content.getShareUrl(), measureType, false);
		}
	}

	/**
	 * kang 云分享
	 * 
	 */
	protected boolean openShareActivity() {
		// Always returns true.
		ShareActivity.launch(context);
		return true;
	}

	/**
	 * 微信好友分享
	 * 
	 */
	protected void shareWxSession() {
		// Logging comes before the install check, so debug logs appear even when WeChat is
		// missing.
		logShareInfo();

		// A missing app and an unsupported API each show their own error code and send nothing.
		// Because api is kept, a later attempt can still send.
		if (!api.isWXAppInstalled()) {
			ErrorDialogManager.showErrorCodeDialog(context, 11, 20101, true);
			return;
		}

		if (!api.isWXAppSupportAPI()) {
			ErrorDialogManager.showErrorCodeDialog(context, 11, 20105, true);
			return;

		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			// The page link comes from title, the message title from description and the
			// description from subject, as mapped above.
			webpage.webpageUrl = content.getTitle();
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.title = content.getDescription();
			msg.description = content.getSubject();
			msg.thumbData = content.getImageData();

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The id is "webpage" followed by the current millisecond clock, so two sends in the
			// same millisecond would share an id.
			req.transaction = createTransactionId("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			// Unregistering nulls api, so this instance cannot send another WeChat message.
			unregisterWx();
		}
	}

	/**
	 * 微信朋友圈分享
	 * 
	 */
	protected void shareWxTimeline() {
		logShareInfo();

		if (!api.isWXAppInstalled()) {
			ErrorDialogManager.showErrorCodeDialog(context, 11, 20101, true);
			return;
		}

		if (!api.isWXAppSupportAPI()) {
			ErrorDialogManager.showErrorCodeDialog(context, 11, 20105, true);
			return;
		} else {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = content.getTitle();
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			// The title is description only for the WeChat-only chooser flag set in
			// AbstractCloudShare. Otherwise it repeats subject, the same text as the description
			// below.
			if (content.getFlags() == 268435463) {
				msg.title = content.getDescription();
			} else {
				msg.title = content.getSubject();
			}
			msg.description = content.getSubject();
			msg.thumbData = content.getImageData();

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = createTransactionId("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);

			unregisterWx();
		}

	}

	/**
	 * 分享失败,子类根据需求重载
	 * 
	 */
	protected void onShareFailed() {
	}

	/**
	 * 分享成功,子类根据需求重载
	 * 
	 */
	protected void onShareSuccess() {
	}

	/**
	 * 记录分享的内容
	 * 
	 */
	private void logShareInfo() {
		if (AppConfig.DEBUG) {
			Logger.info(getClass().getSimpleName(), ">>>#start-------------------");
			Logger.trace(getClass().getSimpleName(),
					">>>#platform:" + content.getFlags());
			Logger.trace(getClass().getSimpleName(),
					">>>#title:" + content.getDescription());
			Logger.trace(getClass().getSimpleName(),
					">>>#description:" + content.getSubject());
			Logger.trace(getClass().getSimpleName(),
					">>>#url:" + content.getTitle());

			Logger.trace(getClass().getSimpleName(),
					">>>#emailSubject:" + content.getUrl());
			Logger.trace(getClass().getSimpleName(),
					">>>#emailContent:" + content.getSummary());
			Logger.trace(getClass().getSimpleName(),
					">>>#emailFootTitle:" + content.getImageUrl());
			Logger.trace(getClass().getSimpleName(),
					">>>#emailFootContent:" + content.getThumbnailUrl());

			Logger.trace(getClass().getSimpleName(),
					">>>#smsDescription:" + content.getDescriptionLink());
			Logger.info(getClass().getSimpleName(), ">>>#end---------------------");
		}
	}

	/**
	 * 构建transactionId字符串
	 */
	private String createTransactionId(String type) {
		// A null type yields just the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 判断SIM卡状态
	 */
	@Deprecated
	private boolean hasSimCard() {
		// Only ABSENT and UNKNOWN count as no card. Other states, such as a PIN being required,
		// count as present.
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simStatus = telMgr.getSimState();
		boolean result = true;
		switch (simStatus) {
		case TelephonyManager.SIM_STATE_ABSENT:
			result = false; // 没有SIM卡
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			result = false;
			break;
		}
		return result;
	}

	  /** 
      * 取消该app与微信的绑定
      */  
	 protected void unregisterWx(){
		 // api is nulled after unregistering, so registerApi must run again before any further
		 // WeChat call on this instance.
		 api.unregisterApp();
		 api = null;
	 }
	
}
