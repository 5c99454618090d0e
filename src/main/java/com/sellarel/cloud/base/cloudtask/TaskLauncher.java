/*
 * Static entry points that create and execute the app's network tasks, attaching a listener and
 * sometimes a progress dialog. Most launchers keep the last task in a static field and start a new
 * one only when that task is absent or not RUNNING, so a call made while one runs is silently
 * dropped. startUpdate and startChatRoomText skip that check. Launchers that share a field block
 * each other.
 */
package com.sellarel.cloud.base.cloudtask;

import android.content.Context;
import android.os.AsyncTask;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;

/**
 * 启动异步task的工具类
 * 
 */
public class TaskLauncher {

	/**
	 * Each field holds the last task of its kind. Because it is static, the running check applies
	 * across all callers, and the reference is kept after the task finishes.
	 */
	private static PasswordLoginTask accountTask;
	private static LoginTask2 chatTask;
	private static ChatRoomTask2 contactTask;
	private static LoginByTokenTask loginTask;
	/**
	 * Shared by startInfo and startInfoWithType, so while either one's task runs, both launchers
	 * drop new calls.
	 */
	private static LoginTokenTask infoTask;
	/**
	 * Shared by startBind and startBindWithType, so a running bind from either one blocks the
	 * other.
	 */
	private static UpdateAccountTask bindTask;
	/**
	 * Shared by startChatRoom and startChatRoomText. The text variant overwrites it even while a
	 * task runs, after which the check sees only the newer task.
	 */
	private static ChatRoomUpdateTask chatRoomTask;
	private static MessageSendTask sendTask;

	/**
	 * 发送
	 * 
	 * @param context
	 * @param accessToken
	 * @param toUser
	 * @param message
	 * @param extra
	 */
	public static void startSend(Context context, String accessToken, String toUser, String message, String extra,
			TaskListener listener) {
		// Any status other than RUNNING passes, which covers PENDING and FINISHED, so a finished
		// send is simply replaced.
		if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING) {
			sendTask = new MessageSendTask(accessToken, toUser, message, extra);
			sendTask.setTaskListener(listener);
			// A null context means no progress dialog; the task still runs.
			if (context != null) {
				CustomDialogProgress dialog = new CustomDialogProgress(context, "正在发送中");
				sendTask.setProgressHandler(dialog);
			}
			sendTask.execute();
		}
	}

	/**
	 * 启动登录任务
	 * 
	 * @param account
	 * @param listener
	 */
	public static void startAccountTask(Context context, Account account, TaskListener listener) {

		if (accountTask == null || accountTask.getStatus() != AsyncTask.Status.RUNNING) {
			accountTask = new PasswordLoginTask(account);
			accountTask.setTaskListener(listener);
			accountTask.execute();
		}
	}

	/**
	 * 执行登出登录的任务
	 * 
	 * @param account
	 * @param listener
	 */
	public static void startLogin(Context context, Account account, TaskListener listener) {

		if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
			// account must be non-null, since its token is read here.
			loginTask = new LoginByTokenTask(account.getAccessToken());
			if (context != null) {
				ProgressHandler handler = new CustomDialogProgress(context, context.getResources().getString(
						R.string.progress_dailog_hint_logout));
				loginTask.setProgressHandler(handler);
			}
			loginTask.setTaskListener(listener);
			loginTask.execute();
		}
	}

	/**
	 * 执行token的任务
	 * 
	 * @param account
	 * @param listener
	 */
	public static void startInfo(Account account, TaskListener listener) {

		if (infoTask == null || infoTask.getStatus() != AsyncTask.Status.RUNNING) {
			infoTask = new LoginTokenTask(account, null);
			infoTask.setListener(listener);
			infoTask.execute();
		}
	}

	/**
	 * 执行token的任务
	 * 
	 * @param account
	 * @param listener
	 */
	public static void startInfoWithType(Context context, Account account, int viewLaunch, TaskListener listener) {

		if (infoTask == null || infoTask.getStatus() != AsyncTask.Status.RUNNING) {
			// The int is boxed and passed as the view-launch value; startInfo passes null instead.
			infoTask = new LoginTokenTask(account, Integer.valueOf(viewLaunch));
			infoTask.setListener(listener);
			// Unlike startInfo, this always builds a progress dialog, so context must be non-null.
			infoTask.setProgressHandler(new CustomDialogProgress(context, context.getString(R.string.progress_dailog_wait_info)));
			infoTask.execute();
		}
	}

	/**
	 * 更新账号的任务
	 * 
	 * @param account
	 * @param listener
	 */
	public static void startBind(Context context, Account account, TaskListener listener) {
		if (bindTask == null || bindTask.getStatus() != AsyncTask.Status.RUNNING) {
			// The passed account supplies both the token and the task data, and the view-launch
			// value is null.
			bindTask = new UpdateAccountTask(account.getAccessToken(), null, account);
			bindTask.setTaskListener(listener);
			bindTask.execute();
		}
	}

	/**
	 * 更新账号的任务
	 * 
	 * @param context
	 * @param account
	 * @param listener
	 */
	public static void startBindWithType(Context context, int viewLaunch, Account account, TaskListener listener) {
		if (bindTask == null || bindTask.getStatus() != AsyncTask.Status.RUNNING) {
			// Takes the token from the current account, not from the passed one, so someone must
			// be logged in. The passed account goes to the task as data.
			bindTask = new UpdateAccountTask(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
					viewLaunch, account);
			bindTask.setTaskListener(listener);
			if (context != null) {
				CustomDialogProgress dialog = new CustomDialogProgress(context, context
						.getString(R.string.progress_dailog_wait_info));
				bindTask.setProgressHandler(dialog);
			}
			bindTask.execute();
		}
	}

	/**
	 * 更新云的任务
	 * 
	 * @param accessToken
	 * @param key
	 * @param flag
	 * @param value
	 * @param listener
	 */
	public static void startUpdate(Context context, String accessToken, String key, Boolean flag, String value,
			TaskListener listener) {
		// Never stored in a field, so repeated calls each start a task even while an earlier one
		// runs.
		LoginFlagTask updateTask = new LoginFlagTask(accessToken, key, flag, value);
		updateTask.setTaskListener(listener);
		updateTask.execute();
	}

	/**
	 * 聊天
	 * 
	 * @param message
	 * @param interlocutor
	 * @param handler
	 * @param listener
	 */
	public static void startChat(Context context, String message, Integer interlocutor, ProgressHandler handler,
			TaskListener listener) {
		// Reads the current account before the running check, so a logged-in account is needed
		// even when the call is then dropped.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		String accessToken = account.getAccessToken();
		if (chatTask == null || chatTask.getStatus() != AsyncTask.Status.RUNNING) {
			chatTask = new LoginTask2(accessToken, interlocutor, message);
			if (handler != null) {
				chatTask.setProgressHandler(handler);
			}
			chatTask.setTaskListener(listener);
			chatTask.execute();
		}
	}

	/**
	 * 执行联系人的任务
	 * 
	 * @param roomId
	 * @param listener
	 */

	public static void startContact(Context context, String roomId, TaskListener listener) {
		if (contactTask == null || contactTask.getStatus() != AsyncTask.Status.RUNNING) {
			contactTask = new ChatRoomTask2(roomId);
			contactTask.setTaskListener(listener);
			contactTask.execute();
		}
	}

	public static void startChatRoom(String roomId, Integer scene, Boolean open, TaskListener listener) {
		if (chatRoomTask == null || chatRoomTask.getStatus() != AsyncTask.Status.RUNNING) {
			// The Boolean is turned into "Y" or "N" by ChatRoomUpdateTask, and the receive status
			// is passed as null.
			chatRoomTask = new ChatRoomUpdateTask(roomId, scene, open, null);
			chatRoomTask.setTaskListener(listener);
			chatRoomTask.execute();
		}
	}

	public static void startChatRoomText(Context context, String roomId, Integer scene, String flag,
			TaskListener listener) {
		// With no running check, every call starts a task and replaces the stored reference.
		chatRoomTask = new ChatRoomUpdateTask(roomId, scene, flag, null);
		chatRoomTask.setTaskListener(listener);
		chatRoomTask.execute();
	}

}
