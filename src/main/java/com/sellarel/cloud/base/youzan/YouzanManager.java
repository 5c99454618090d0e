/*
 * Keeps one process-wide holder of the Youzan SDK adapter and of the account signed into it. init
 * must run first: it creates the adapter, registers it with YouzanSDK and preloads two shop pages.
 * login starts a server task with the account's access token. On code 0 it parses the returned
 * JSON into a token, syncs it into the adapter and records the account, and isLoggedIn only checks
 * that record. logout and logoutAccount clear the record and tell the adapter the user left;
 * logout also discards the adapter.
 */
package com.sellarel.cloud.base.youzan;

import android.content.Context;

import com.sellarel.cloud.base.youzan.login.YouzanTaskLauncher;
import com.sellarel.cloud.base.youzan.login.YouzanTokenData;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.youzan.androidsdk.YouzanPreloader;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class YouzanManager {

	private static YouzanManager instance;
	YouzanBasicSDKAdapter sdkAdapter ;
	Account account;
	public static synchronized YouzanManager getInstance() {
		if (instance == null) {
			instance = new YouzanManager();
		}
		return instance;
	}

	public void init(Context context) {
		sdkAdapter = new YouzanBasicSDKAdapter();
		YouzanSDK.init(context, "YOUZAN_CLIENT_ID",sdkAdapter);
		YouzanPreloader.preloadHtml(context, "https://shop.example/home");
		YouzanPreloader.preloadHtml(context, "https://shop.example/feature");
	}
	
	/**
	 * 登陆有赞后台。
	 * 
	 * @param context
	 * @param account
	 * @param callback
	 */
	public void login(final Context context, final Account account,
			final LoginCallback callback) {

		// When an account is already recorded, nothing happens and the callback is never invoked.
		if (!isLoggedIn()) {
			YouzanTaskLauncher.startLogin(context, account.getAccessToken(), new TaskListener() {
				
				@Override
				public void onPostExecute(int task, StatusInfo statusInfo) {
					super.onPostExecute(task, statusInfo);
					
					switch (statusInfo.getCode()) {
					case 0:
						// On code 0 the status is read as a JsonResponse whose JSON carries the
						// token fields.
						YouzanToken token = YouzanTokenData.fromJson(((JsonResponse)statusInfo).getJson());
						sdkAdapter.sync(context, token);
						// The account is recorded only after the token sync, so isLoggedIn turns
						// true only on success.
						YouzanManager.this.account = account;
						break;
					default:
						break;
					}
					
					// The callback receives every outcome, failures included, as the raw status
					// code.
					if(callback!=null){
						callback.onResult(statusInfo.getCode());
					}
				}
			});
		}
	}
	
	public boolean isLoggedIn(){
		return account != null;
	}

	public void logoutAccount(final Context context,Account account){
		YouzanTaskLauncher.startLogout(context, account.getAccessToken(),new TaskListener() {
			
			@Override
			public void onPostExecute(int task, StatusInfo statusInfo) {
				super.onPostExecute(task, statusInfo);
				
				switch (statusInfo.getCode()) {
				case 0:
					// The record is cleared only when the server confirms with code 0.
					YouzanManager.this.account = null;
					// logout() sets sdkAdapter to null right after starting this task, so it can
					// be null by the time this runs.
					if (sdkAdapter != null) {
						sdkAdapter.userLogout(context);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 注销有赞账号
	 * 
	 * @param context
	 */
	public void logout(Context context) {
		// With no adapter there is no session to end, so even a recorded account is left alone.
		if(sdkAdapter==null){
			return;
		}
		if (this.account != null) {
			logoutAccount(context,this.account);
		}
		// The local logout and clearing happen at once, without waiting for the server task
		// started above.
		sdkAdapter.userLogout(context);
		account = null;
		sdkAdapter = null;
	}

}
