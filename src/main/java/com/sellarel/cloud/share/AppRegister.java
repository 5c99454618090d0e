/*
 * Broadcast receiver that registers the app with the WeChat API, using a new API handle, each time
 * its broadcast arrives.
 */
package com.sellarel.cloud.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{   
    @Override  
    public void onReceive(Context context, Intent intent) { 
    	IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    	api.registerApp("YOUR_WECHAT_APP_ID");
    }  
}
