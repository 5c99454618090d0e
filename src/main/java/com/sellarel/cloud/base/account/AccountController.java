/*
 * Keeps the signed-in Account in a database-backed cache and runs the server tasks for token
 * refresh, login, tag update and logout. A successful login merges the server reply and the
 * submitted credentials into the cached account through perfectProfile. launchComponent then saves
 * the account and starts the dependent modules, and unlaunchComponent tears them down again. Each
 * task listener first updates local state for the status code it gets, then hands that code to the
 * optional TaskCallback. getAccount never returns null, because it substitutes a placeholder whose
 * id is -1.
 */
package com.sellarel.cloud.base.account;

import android.content.Context;
import android.util.Log;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.archive.CheckListModuleManager;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.cloudtask.LoginTokenTask;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.base.controller.DatabaseController;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.defender.DefenderServiceManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.UnreadMessageCenter;
import com.sellarel.cloud.base.youzan.YouzanManager;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.uselog.UseLogManager;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.framework.network.FrameworkHelper;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.tencent.bugly.crashreport.CrashReport;

final class AccountController extends DatabaseController {

	/**
	 * The tag is taken from AccountProxy's simple name, so this controller's log lines appear
	 * under that name.
	 */
	public static final String TAG = AccountProxy.class.getSimpleName();

	@Override
	protected FlushableCache createCache() {
		// Later methods cast getCache() back to AccountDatabaseReader, so the cache must come from
		// createDatabaseReader.
		return createDatabaseReader();
	}

	@Override
	public Account getAccount() {
		Account account = super.getAccount();
		synchronized (this) {
			// With no account cached, a placeholder with id -1 is stored and returned;
			// perfectProfile's positive-id check then skips the database lookup for it.
			if (account == null) {
				Log.w(TAG, "getAccountAttached>  find account entity invalid .");
				account = new Account();
				account.setId(-1);
				setAccount(account);
			}
		}
		return account;
	}

	protected AccountDatabaseReader createDatabaseReader() {
		return new AccountDatabaseReader();
	}

	@Override
	protected BaseListTask<Account> createTask(Object... objects) {
		// The refresh task always uses the account attached to the database reader; the objects
		// arguments are ignored.
		return new LoginTokenTask(((AccountDatabaseReader) getCache()).getAccountAttached(), null);
	}

	public void fetchNewItems(TaskCallback taskCallback) {
		Log.d(TAG, "getNewItemsFromServer> + ");
		refresh(null, null, new TaskListener() {

			@Override
			public void onPostExecute(int taskId, final StatusInfo status) {

				switch (status.getCode()) {
				case 0:
					// getAccount() is both target and source here, which is why perfectProfile
					// saves newAccount's credential fields before cloning over the current
					// account.
					perfectProfile((JsonResponse) status, getAccount());
					Account account = getAccount();
					System.out.println("<<>>#rule" + account.getRuleState());
					// Preferences are attached to the account first, then their flag is copied
					// back onto it before it is invalidated and stored.
					AccountPreferences.findConfig().attachAccount(account);
					account.setFlag(AccountPreferences.findConfig().getAccountFlag());
					account.invalidate();

					((AccountDatabaseReader) getCache()).addOrUpdate(account);
					flushItem(account);
					notifyDataChanged();
					PropertyCenter.getInstance().firePropertyChange(
							"property_refresh_account", null, null);

					break;
				default:
					break;
				}

				// The callback receives the code for failures too, after any local update, with
				// null as its data.
				if (taskCallback != null) {
					taskCallback.onTaskEvent(status.getCode(), null);
				}
				Log.d(TAG, "getNewItemsFromServer> - ");
			}
		});
	}

	public void updateItemFromServer(Account account, final TaskCallback taskCallback) {
		Log.d(TAG, "updateItemFromServer> + ");

		// Only code 0 persists the account; every other code is just forwarded to the callback.
		TaskLauncher.startBind(null, account, new TaskListener() {
			// Captures the account that was passed in, so the same instance is invalidated and
			// stored on success.
			final Account temp = account;

			@Override
			public void onPostExecute(int taskId, StatusInfo status) {
				super.onPostExecute(taskId, status);
				switch (status.getCode()) {
				case 0:
					temp.invalidate();
					((AccountDatabaseReader) getCache()).addOrUpdate(temp);
					flushItem(temp);
					notifyDataChanged();
					break;
				}

				if (taskCallback != null) {
					taskCallback.onTaskEvent(status.getCode(), null);
				}
				Log.d(TAG, "updateItemFromServer> - ");

			}
		});
	}

	/**
	 * 更新标签
	 */
	public void updateOtherItemFromServer(Context context, int katal, Account account,
			final TaskCallback taskCallback) {
		Log.d(TAG, "updateOtherItemFromServer> + ");

		// katal is passed through unchanged; unlike the other methods, the callback gets the whole
		// status object here.
		TaskLauncher.startBindWithType(context, katal, account, new TaskListener() {

			@Override
			public void onPostExecute(int taskId, StatusInfo status) {
				super.onPostExecute(taskId, status);
				switch (status.getCode()) {
				case 0:
					PropertyCenter.getInstance().firePropertyChange("property_refresh_tag",
							null, null);
					break;

				default:
					break;
				}

				if (taskCallback != null) {
					taskCallback.onTaskEvent(status.getCode(), status);
				}
				Log.d(TAG, "updateOtherItemFromServer> - ");
			}
		});
	}

	/**
	 * 账号退出
	 */
	public void logoutItemFromServer(Context context, final TaskCallback taskCallback) {
		Log.d(TAG, "logoutItemFromServer> + ");
		// The listener only forwards the status code; no local account state is cleared by this
		// method.
		TaskListener taskListener = new TaskListener() {
			@Override
			public void onPostExecute(int taskId, StatusInfo status) {
				super.onPostExecute(taskId, status);
				if (taskCallback != null) {
					taskCallback.onTaskEvent(status.getCode(), null);
				}
				Log.d(TAG, "logoutItemFromServer> - ");
			}
		};

		// Logout runs through startLogin with the account attached to the database reader.
		TaskLauncher.startLogin(context, ((AccountDatabaseReader) getCache()).getAccountAttached(), taskListener);
	}

	private void setCrashReportUser(Account account) {
		String userId = null;
		String phone = null;
		// A null account leaves the crash reporter untouched; an id of 42 is reported as the
		// string "42".
		if (account != null) {
			userId = String.valueOf(account.getId());
			phone = account.getPhone();
			CrashReport.setUserId(userId);
			Context applicationContext = ApplicationCloud.getInstance();
			CrashReport.putUserData(applicationContext, "userId", userId);
			CrashReport.putUserData(applicationContext, "phone", phone);
		}
	}

	public void launchComponent() {
		Context context = ApplicationCloud.getInstance().getApplicationContext();
		Account account = getAccount();

		// When the credential check fails, the phone and email are logged with the password shown
		// as "******" or null, and nothing is saved or started.
		if (account == null || !account.checkCredential()) {
			Log.w(TAG, "launchComponent> "

					+ (account == null ? "account entity empty."
							: String.format("doCredentialCheck>" + "Phone:%s," + "Email:%s,"
									+ "PasswordUnEncode:%s", account.getPhone(), account.getEmail(),
									account.getPasswordEncoded() == null ? null : "******")));
			return;
		}

		// Startup order: save the account and login record, tag crash reports, bind the defender
		// service, init contacts, mark logged in, upload statistics, then log in to Youzan.
		com.sellarel.AccountManager.getInstance().saveAccount(account);
		com.sellarel.AccountManager.getInstance().saveLoginRecord(account);
		Log.i(TAG, "launchComponent> 存储记录到登陆文件.");

		setCrashReportUser(account);

		DefenderServiceManager.getInstance().bindDefenderService(true);
		Log.i(TAG, "launchComponent> startup daemon service.");

		ContactModule.getInstance().init(context, account);
		Log.i(TAG, "launchComponent> 初始化联系人模块.");

		// Login state is reset before being marked logged in, the same order used below for the
		// kicked-off case.
		AccountProxy.getLoginState().reset();
		// 告诉AccountProxy已经登录成功
		AccountProxy.getLoginState().setLoggedIn(true);
		Log.i(TAG, "launchComponent> 标记为登陆成功.");

		StatisticManager.upload();
		// 登录有赞
		YouzanManager.getInstance().login(context, account, null);
		Log.e("youzan", "login start");
	}

	public void loginItemFromServer(Account account, final TaskCallback taskCallback) {
		Log.d(TAG, "loginItemFromServer> + ");
		// The push registration id is set on the account before the request so it goes to the
		// server with it.
		account.setPushID(DefenderServiceManager.getInstance().getRegistrationId());
		TaskLauncher.startAccountTask(null, account, new TaskListener() {
			final Account temp = account;

			@Override
			public void onPostExecute(int taskId, StatusInfo status) {
				super.onPostExecute(taskId, status);

				switch (status.getCode()) {
				case 0:
					// The submitted account supplies the credentials kept by perfectProfile;
					// launchComponent then starts the logged-in modules.
					perfectProfile((JsonResponse) status, temp);
					launchComponent();
					break;
				// For these two codes the framework is set up again with the server URL returned
				// by FrameworkHelper.getStatus.
				case 10001:
				case 10005:
					Context context = ApplicationCloud.getInstance().getApplicationContext();
					String serverUrl = FrameworkHelper.getStatus(context);
					FrameworkHelper.setup(context, serverUrl);
					break;
				// These two codes mark the session as kicked off and force a logout with true.
				case 40002:
				case 40504:
					// Reset comes before setKickedOff so that the kicked-off flag is not
					// cleared.
					AccountProxy.getLoginState().reset();
					AccountProxy.getLoginState().setKickedOff(true);
					AccountProxy.getInstance().logout(
							ApplicationCloud.getInstance().getApplicationContext(), true);
					break;
				default:
					break;
				}

				if (taskCallback != null) {
					// Login reports the status message to the callback, where the other methods
					// pass null or the status.
					taskCallback.onTaskEvent(status.getCode(), status.getMessage());
				}
				Log.d(TAG, "loginItemFromServer> - ");
			}
		});
	}

	/**
	 * 反向操作登陆的所有操作
	 */
	protected void unlaunchComponent() {
		Log.d(TAG, "unlaunchComponent> + ");
		// The account is read before the teardown, which deletes its database row; the same
		// instance is then passed to the measure module release and the Youzan logout.
		Account account = getAccount();

		com.sellarel.AccountManager.getInstance().clearAuthorization();
		com.sellarel.AccountManager.getInstance().clearPassword();

		Log.d(TAG, "unlaunchComponent> 清空登陆账号的授权信息及密码 ");

		DefenderServiceManager.getInstance().suspendPush();
		Log.d(TAG, "unlaunchComponent> 停止接收推送 ");

		((AccountDatabaseReader) getCache()).delete(account);

		Log.d(TAG, "unlaunchComponent> 清空存在在DB中的账号资料 ");

		// 清理未读消息管理器
		UnreadMessageCenter.removeAllNotification();

		Log.d(TAG, "unlaunchComponent> 清空未读消息管理器 ");

		// 清理测量监测模块
		GeguaDataController.getInstance().unInit();
		Log.d(TAG, "unlaunchComponent> 代测功能模块释放 ");

		CloudMeasureModuleCentreRoot.getInstance().release(account);
		Log.d(TAG, "unlaunchComponent> 测量模块功能释放");

		ContactModule.getInstance().unInit();

		Log.d(TAG, "unlaunchComponent> 联系人模块功能释放");

		Log.w(TAG, "unlaunchComponent> TODO：NetworkClient中的保存的Token移除");

		DefenderServiceManager.getInstance().suspendPush();
		Log.d(TAG, "unlaunchComponent> 维护进程的推送功能关闭");

		UseLogManager.getInstance().clear();

		ControllerCenter.getInstance().clearAll();

		CheckListModuleManager.getInstance().clear();
		Log.d(TAG, "unlaunchComponent> 底层控制器管理中心释放");

		// The logged-in flag is cleared only after the controllers and modules have been released.
		AccountProxy.getLoginState().setLoggedIn(false);
		Log.d(TAG, "unlaunchComponent> setLoggedIn false");

		AccountPreferences.findConfig().createConfig();

		final Context context = ApplicationCloud.getInstance().getApplicationContext();

		YouzanManager.getInstance().logoutAccount(context, account);
		Log.d(TAG, "unlaunchComponent> - ");
	}

	/**
	 * 完善用户信息
	 * 1、返回的结果完善用户信息，无返回值将只保存部分字段值
	 * 2、本地数据库完善用户信息
	 */
	protected void perfectProfile(JsonResponse fromServer, Account newAccount) {
		Log.i(TAG, "perfectProfile>+");
		Log.i(TAG, "perfectProfile>暂存部分数据，避免脏写 +");
		// currentAccount is the cached instance; newAccount's credentials are copied to locals
		// first because cloneFrom overwrites currentAccount, which may be newAccount itself.
		Account currentAccount = getAccount();
		String Phone = newAccount.getPhone();
		String Email = newAccount.getEmail();
		String password = newAccount.getPasswordUnEncoded();
		String passwordEncode = newAccount.getPasswordEncoded();
		String accessToken = newAccount.getAccessToken();
		// The push id is read fresh from the defender service, not from newAccount.
		String pushId = DefenderServiceManager.getInstance().getRegistrationId();
		int accataId = newAccount.getId();

		int accattId = currentAccount.getId();
		// Only positive ids are looked up, so the -1 placeholder never gets database values.
		if (accattId > 0) {
			Account middleAccount = AccountDatabaseReader.getAccountById(accattId);
			if (middleAccount != null) {
				Log.i(TAG, "perfectProfile>perfect_info_with_db +");
				currentAccount.cloneFrom(middleAccount);
				Log.i(TAG, "perfectProfile>perfect_info_with_db -");
			}
		}
		Log.i(TAG, "perfectProfile>恢复部分数据，避免脏读 -");
		// The saved values, id included, are written back so the database copy cannot replace the
		// credentials just used.
		currentAccount.setPhone(Phone);
		currentAccount.setEmail(Email);
		currentAccount.setAccessToken(accessToken);
		currentAccount.setPushID(pushId);
		currentAccount.setPasswordEncoded(passwordEncode);
		currentAccount.setPasswordUnEncodedPassword(password);
		currentAccount.setId(accataId);

		// With a null response only the database merge and restored fields apply; otherwise the
		// response is applied last, after the restored fields.
		if (fromServer != null) {
			Log.i(TAG, "perfectProfile>perfect_info_with_res +");
			Account.updateAccount(fromServer, currentAccount);
			Log.i(TAG, "perfectProfile>perfect_info_with_res -");
		}
		Log.i(TAG, "perfectProfile> -");
	}

}
