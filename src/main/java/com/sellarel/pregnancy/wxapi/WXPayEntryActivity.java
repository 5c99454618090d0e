/*
 * Receives WeChat payment callbacks and turns each payment result into a StatusMessage posted on
 * the default EventBus for any subscriber. onCreate and onNewIntent pass the intent to the IWXAPI,
 * which then calls onResp. Requests from WeChat are ignored.
 */
package com.sellarel.pregnancy.wxapi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.model.StatusMessage;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// The status mirrors the WeChat code: -2 means cancelled, 0 means success, and -1
			// covers failure and every unlisted code. For example, errCode -3 is posted as status
			// -1 with the failure message.
			switch (resp.errCode) {
			case -2:
				EventBus.getDefault().post(new StatusMessage().setStatus(-2).setMessage("支付取消"));
				break;
			case -1:
				EventBus.getDefault().post(new StatusMessage().setStatus(-1).setMessage("支付失败"));
				break;
			case 0:
				StatisticManager.popPage();
				EventBus.getDefault().post(new StatusMessage().setStatus(0).setMessage("支付成功"));
				break;
			default:
				EventBus.getDefault().post(new StatusMessage().setStatus(-1).setMessage("支付失败"));
				break;
			}
			// Only payment responses finish the activity; a response of any other type leaves it
			// open.
			finish();
		}
	}
}
