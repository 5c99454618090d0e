/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to the IWXAPI,
 * which calls onReq for requests coming from WeChat or onResp for the results of requests this app
 * sent. A request is logged when it is a show-message request, and the activity then closes. A
 * share result either closes the activity or shows a ShareResultDialog, which is kept in the
 * dialog field.
 */
package com.sellarel.pregnancy.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.cloud.share.ShareResultDialog;
import com.sellarel.framework.Logger;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	public static final String TAG = WXEntryActivity.class.getSimpleName();
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object must exist before handleIntent runs, because handleIntent dispatches back
		// into onReq or onResp on this activity.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent when the activity is reused rather
		// than recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		// 4: 微信向第三方应用展示消息
		case 4:
			showMessageFromWx((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
		// finish runs for every request type, so no request from WeChat leaves this activity open.
		finish();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		Logger.error(TAG, ">>>#WXResponse---errorCode" + resp.errCode + "--errorMsg:" + resp.errStr);
		// Only denied, cancelled and successful results act here, and denied and success each show
		// their own result dialog; other codes leave the activity open with nothing shown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			dialog = ShareResultDialog.show(this, 3, true);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// The statistics page is popped only for a successful share, before the success dialog
			// is shown.
			StatisticManager.popPage();
			dialog = ShareResultDialog.show(this, 2, true);
			break;
		default:
			break;
		}
	}

	// 微信发送过来的请求 （打印信息）
	private void showMessageFromWx(ShowMessageFromWX.Req req) {
		WXMediaMessage wxMsg = req.message;
		// The cast expects the message to carry a WXAppExtendObject; any other media object type
		// throws ClassCastException here.
		WXAppExtendObject appExtend = (WXAppExtendObject) wxMsg.mediaObject;

		StringBuilder sb = new StringBuilder();
		sb.append(">>>#WXRequest:");
		sb.append("description: ").append(wxMsg.description).append("\n");
		sb.append("extInfo: ").append(appExtend.extInfo).append("\n");
		sb.append("filePath: ").append(appExtend.filePath);
		Logger.error(TAG, sb.toString());
	}
}
