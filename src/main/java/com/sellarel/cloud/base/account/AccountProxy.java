/*
 * Front for the current account's login, auto-login and logout, backed by one static
 * AccountController and one shared LoginStateFlags. Login requests arrive either by direct calls
 * or as AccountRequest events on EventBus, and every path first checks the account's credentials.
 * Any access to the controller goes through getAccountController, which runs an offline login with
 * AccountManager's account when the controller still holds an account with id -1. Logout stops the
 * account's components and, only while the app is in the foreground, clears caches, resets the
 * flags, clears the account and opens the login screen.
 */
package com.sellarel.cloud.base.account;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sellarel.AccountManager;
import com.sellarel.ApplicationCloud;
import com.sellarel.ForegroundTracker;
import com.sellarel.cloud.login.ActivityLogin;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountProxy {

    public static final String TAG = AccountProxy.class.getSimpleName();

    /**
     * Built eagerly when the class loads, so its constructor registers with EventBus once, before
     * any request is posted.
     */
    private static AccountProxy sInstance = new AccountProxy();

    private static LoginStateFlags loginState = new LoginStateFlags();

    private static AccountController accountController = new AccountController();

    private AccountProxy() {
        // 注册EventBus订阅者
        EventBus.getDefault().register(this);
    }

    public synchronized static AccountProxy getInstance() {
        return sInstance;
    }

    public static LoginStateFlags getLoginState() {
        return loginState;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountRequest event) {
        Log.d(TAG, "onEventMainThread>EventLogin");
        newLogin(event.account, event.callback);
    }

    protected final AccountController getAccountController() {
        // Locks on the controller so concurrent callers don't each start an offline login while it
        // still holds id -1.
        synchronized (accountController) {
            if (accountController.getAccount().getId() == -1) {
                Log.i(TAG, "getCacheController>  +");
                offlineLoginBackground(AccountManager.getInstance().getAccount());
                Log.i(TAG, "getCacheController>  -");
            }
        }
        return accountController;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();

        if (getCurrentAccount() != null) {
            // Stored as a Serializable under "Account:current_account"; with no current account
            // the Bundle is empty.
            b.putSerializable("Account:current_account", getCurrentAccount());
        }

        return b;
    }

    public void unregisterEventBus() {

        // 防止方法调用时，已经注销，再次注销会产生异常
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private boolean doCredentialCheck(Account account) {

        // A null account counts as having no credential, and the password is masked in the log
        // below.
        boolean hasCredential = account != null && account.checkCredential();

        if (hasCredential) {
            Log.i(TAG, "doCredentialCheck>check credential valid.");
        } else {
            Log.d(TAG, account == null ? "doCredentialCheck>credential empty." : String.format("doCredentialCheck>Phone:%s,Email:%s,PasswordUnEncode:%s", account.getPhone(), account.getEmail(), "***"));

        }
        return hasCredential;
    }

    final boolean offlineLoginBackground(Account account) {

        boolean doSomething = true;
        // The lock covers only the read of the login flag; the login work below runs outside it.
        synchronized (getLoginState()) {

            if (getLoginState().isLoggedIn()) {
                Log.i(TAG, "doOfflineLoginBackground> find offline in login state , so ignore it. ");
                // Returns true when already logged in, since there is nothing left to do.
                return doSomething;
            }
        }

        Log.d(TAG, "doOfflineLoginBackground> +");
        if (accountController != null && doCredentialCheck(account)) {
            // Fills the controller's profile from the given account and then starts its
            // components; false is returned when the credential check fails.
            accountController.perfectProfile(null, account);
            accountController.launchComponent();
        } else {
            doSomething = false;
        }
        Log.d(TAG, "doOfflineLoginBackground> -");
        return doSomething;
    }

    /**
     * 获取当前登录的Account实例。
     */
    public Account getCurrentAccount() {
        return getAccountController().getAccount();
    }

    public Account getCurrentAccountCopy() throws CloneNotSupportedException {
        // Returns a clone, so callers can change it without touching the controller's account.
        return (Account) getAccountController().getAccount().clone();
    }

    /**
     * 获取当前登录Account的详细信息。
     */
    public void requestCurrentAccountDetail() {
        Log.d("injected", "doGetAccountDetail");
        getAccountController().fetchNewItems(null);
    }

    /**
     * 获取当前登录Account的详细信息，传入的回调不会被使用。
     */
    public void requestAccountDetail(TaskCallback cb) {
        Log.d("injected", "doGetAccountDetail");
        getAccountController().fetchNewItems(null);
    }

    public void login(Account account, TaskCallback cb) {
        getAccountController().updateItemFromServer(account, cb);
    }

    public void loginWithMode(Context context, int mode, Account account, TaskCallback cb) {
        getAccountController().updateOtherItemFromServer(context, mode, account, cb);
    }
    /**
     * <pre>
     * 凭据有效时，有网络则在线登录，否则直接离线登录；凭据无效则取消登录。
     * 最后以结果码（0为凭据有效，-2为凭据无效）回调。
     * </pre>
     */
    public void autoLogin(final Context context, TaskCallback cb) {

        Log.d(TAG, "doAutoLogin> +");

        final Account account = getCurrentAccount();

        // 0 means the credentials pass and -2 means they fail; cb receives only this code, not the
        // result of the login itself.
        int errCode = doCredentialCheck(account) ? 0
                : -2;

        switch (errCode) {
            case 0:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // 在线登录结果为10001或10005时，转为离线登录
                    newLogin(account, new TaskCallback() {

                        @Override
                        public void onTaskEvent(int taskEvent, Object message) {

                            switch (taskEvent) {

                                case 10001:
                                case 10005:
                                    // Online codes 10001 and 10005 fall back to an offline login
                                    // with the same account.
                                    offlineLoginBackground(account);
                                    break;
                            }
                        }
                    });
                } else {
                    // Counted here because this branch skips newLogin, which counts its own
                    // "total_login".
                    StatisticManager.countEvent("total_login");
                    offlineLoginBackground(account);
                }
                break;
            default:
                Log.w(TAG, "doAutoLogin> login canceled.");
                break;
        }
        cb.onTaskEvent(errCode, null);
        Log.d(TAG, "doAutoLogin> -");
    }

    private void newLogin(Account account, TaskCallback cb) {
        Log.d(TAG, "doNewLogin> +");
        // The login is counted before the credential check, so rejected credentials are counted
        // too.
        StatisticManager.countEvent("total_login");
        if (doCredentialCheck(account)) {
            getAccountController().loginItemFromServer(account, cb);
        } else {
            Log.d(TAG, "doNewLogin() find credential illegal.");
        }
        Log.d(TAG, "doNewLogin> -");
    }

    /**
     * <pre>
     * 执行登出操作。非立即执行时，先执行服务器端的登出，然后在回调中处理后续动作。
     * </pre>
     *
     * @param immediately 是否立即执行
     */
    public void logout(final Context context, boolean immediately) {

        // Immediate logout skips the server call; otherwise the local logout runs in the callback
        // whatever event the server returns.
        if (immediately) {

            performLogout(context);
        } else {
            getAccountController().logoutItemFromServer(context, new TaskCallback() {

                @Override
                public void onTaskEvent(int taskEvent, Object message) {
                    // 执行登出操作
                    performLogout(context);
                }
            });
        }
    }

    private void performLogout(Context context) {
        // Runs when logged in or when no logout has been recorded yet, so a second call after a
        // completed logout only logs the flag state.
        if (getLoginState().isLoggedIn() || !getLoginState().isLoggedOut()) {

            Log.d(TAG, "logout> +");

            // 停止当前账号的基础组件
            Log.d(TAG, "logout> unlaunchComponent +");
            getAccountController().unlaunchComponent();
            Log.d(TAG, "logout> unlaunchComponent -");

            // In the background only the components are stopped; the cache, flags and account stay
            // as they are.
            if (ForegroundTracker.isInForeground()) {
                Log.d(TAG, "logout> clearCache +");

                // 清除各种缓存
                getAccountController().getCache().clear();
                Log.d(TAG, "logout> clearCache -");

                ApplicationCloud.getInstance().shutdown(false);

                if (context != null) {

                    // The flags are reset before the account is cleared, and only when a context
                    // is available to open the login screen.
                    getLoginState().setLoggedIn(false);
                    getLoginState().setLoggedOut(true);

                    Log.d(TAG, "logout> setAccountAttached null +");
                    getAccountController().setAccount(null);
                    Log.d(TAG, "logout> setAccountAttached null -");

                    ActivityLogin.launch(context);
                }
            } else {
                Log.d(TAG, "logout> call when app running in background.");
            }
            Log.d(TAG, "logout> -");
        } else {
            Log.w(TAG, "logout> " + String.format("login state:%s,isTokenValid :%s , isKickoff : %s", getLoginState().isLoggedIn(),
                    getLoginState().isTokenInvalid(), getLoginState().isKickedOff()));
        }
    }

    public boolean isInfoComplete2() {
        boolean isNeedLogout = false;

        // 用户身份非登入状态，需要强制登出。
        if (!getLoginState().isLoggedIn()) {
            isNeedLogout = true;
            Log.d(TAG, "isInfoComplete()$ find acount not login state.");
        }

        Account acount = getCurrentAccount();
        if (acount == null) {
            isNeedLogout = true;
            Log.d(TAG, "isInfoComplete()$ find acount empty");
        }

        // 没有身高数据
        if (acount != null && acount.getTall() == null) {
            Log.d(TAG, "isInfoComplete()$ find acount.tall empty");
        }

        // 没有体重数据
        if (acount != null && acount.getWeight() == null) {
            Log.d(TAG, "isInfoComplete()$ find acount.weight empty");
        }

        if (isNeedLogout)
            logout(ApplicationCloud.getInstance().getApplicationContext(), false);

        boolean isInfoCompletion = !isNeedLogout;
        isInfoCompletion &= false;

        return isInfoCompletion;
    }

    /**
     * 获取当前用户关联的宝宝
     */
    public Baby getCurrentBaby() {
        // Returns null when there is no current account, without asking BabyController.
        return getCurrentAccount() == null ? null : BabyController.getInstance().getCurrentBaby();
    }


}
