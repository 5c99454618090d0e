/*
 * Base for network tasks that post-process the server's StatusInfo. After BaseTask's own onResult,
 * it checks for a logged-in account and runs handleResultError for session codes. It then reacts
 * to generic result codes. Subclasses supply doRequest and may override handleResultError,
 * onEmptyResult or showErrorDialog.
 */
package com.sellarel.cloud.base.cloudtask;

import android.content.Context;
import android.util.Log;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.defender.DefenderServiceManager;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.BaseTask;

/**
 * 用于处理errorCode返回的task基类<br>
 * 对token过期，账号被挤掉等情况的errorCode进行特殊处理.
 * 
 */
public abstract class ApiTask extends BaseTask {

	public ApiTask(int bitmask) {
		super(bitmask);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast assumes doInBackground returned a StatusInfo; any other object throws
		// ClassCastException here.
		onResult((StatusInfo) result);
	}

	@Override
	protected void onResult(StatusInfo result) {
		super.onResult(result);
		if (isCancelled()) {
			return;
		}

		final StatusInfo statusInfo = result;

		try {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			// With no current account, this return leaves the whole method, so the code switch
			// below never runs.
			if(account == null)
				return;
			
			handleResultError(statusInfo);
		} catch (Exception e) {
			// Exceptions from the account lookup or handleResultError are only printed, and the
			// code switch still runs.
			e.printStackTrace();
		}

		// Codes -2 and 0 need nothing. 10001 and 10002 go to onEmptyResult and 10005 to
		// showErrorDialog. Any other code is ignored here.
		switch (statusInfo.getCode()) {
		case -2:
		case 0:
			break;
			// 处理错误码
		case 10001:
		case 10002:
			onEmptyResult();
			break;
		case 10005:
			showErrorDialog();
			break;
		}
	}


	/**
	 * 针对token过期和账号登录挤掉的错误进行处理。
	 * 
	 * @param result
	 */
	protected void handleResultError(StatusInfo result) {
		if (isCancelled())
			return;
		 Context context = ApplicationCloud.getInstance().getApplicationContext();
        if (result instanceof JsonResponse) {
            // 40001 marks the token invalid, and 40002 or 40504 mark the account as kicked off. In
            // both cases the task is cancelled first and then logged out. Every other code turns
            // defender push on.
            switch (((JsonResponse) result).getCode()) {
                case 40001:
                	cancel(true);
                	AccountProxy.getLoginState().setTokenInvalid(true);
                	AccountProxy.getInstance().logout(context,true);
                    break;
                case 40002:
                case 40504:
                	cancel(true);
                	AccountProxy.getLoginState().setKickedOff(true);
                	AccountProxy.getInstance().logout(context,true);
                    break;
                default:
                	handleDefenderError();
                    break;
            }
        } else {
            // Results that are not a JsonResponse get no session handling, only this warning.
            Log.w(getClass().getSimpleName(),"class cast exception.");
        }
        
    }

    protected void handleDefenderError() {
    	DefenderServiceManager.getInstance().setPushEnabled(true);
	}

	/**
     * 显示错误码弹框提示
     */
    protected void showErrorDialog() {

        // Skipped once the task has been cancelled, so no dialog follows a cancellation.
        if (!isCancelled()) {
            ErrorDialogManager.showErrorCodeToast(ApplicationCloud.getInstance().getApplicationContext(), 11, 10005, true);
        }
    }

    /**
     * 提供给子类实现
     */
    protected void onEmptyResult() {
        // The default does nothing beyond the cancel check; overrides decide how to react to 10001
        // and 10002.
        if (isCancelled()) {
            return;
        }
    }
}
