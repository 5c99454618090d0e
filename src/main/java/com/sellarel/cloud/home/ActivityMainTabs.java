/*
 * Main tabbed home screen built on a FragmentTabHost with three tabs. Only "service" shows a real
 * fragment; "measure" and "qa" act as buttons that open other activities. preLoadData loads
 * modules, picks the start tab and handles any waiting push, and initUI then builds the tabs from
 * that start tab and prepares an optional account dialog, so preLoadData has to run first for the
 * chosen start tab to take effect. Notification pushes go to chat, notify, login-check or service
 * screens by push code, and EventBus events show or hide a service placeholder view.
 */
package com.sellarel.cloud.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.sellarel.ApplicationCloud;
import com.sellarel.AccountManager;
import com.sellarel.cloud.archive.CheckListModuleManager;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.defender.PushDispatcher;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.UpdateChecker;
import com.sellarel.cloud.comp.chatroom.ActivityChatRoom;
import com.sellarel.cloud.comp.chatroom.ActivityMessageSession;
import com.sellarel.cloud.comp.detect.ActivityDetectionCentre;
import com.sellarel.cloud.contact.ActivityNotify;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.home.provider.HomeStubFragmentB;
import com.sellarel.cloud.home.provider.HomeStubFragmentC;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.setting.ActivitySettingPersonalInfo;
import com.sellarel.cloud.subscribe.ActivityAnswerWebView;
import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.mcloud.upload.UploadManager;
import com.sellarel.service.MessageDetailActivity1;
import com.sellarel.service.ServiceMainActivity;
import com.sellarel.service.SubscribeFragment;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model2.ServicePushEvent;
import com.sellarel.service.model2.ServiceFlag;
import com.sellarel.service.model2.ServiceMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMainTabs extends BasePermissionActivity implements PropertyChangeListener {

    public static final String TAG = ActivityMainTabs.class.getSimpleName();

    /**
     * Index of the start tab. The value 2 is "service", the third tab added in initTabs, and
     * initPreferences may replace it with the start tab from AccountManager.
     */
    int defaultTab = 2;

    /**
     * Set by buildAccountDialog only when its conditions hold. It stays non-null until one of its
     * buttons is pressed, so onResume keeps showing it again after each onPause dismiss.
     */
    AlertDialog accountDialog;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;

    private String tabTag = null;
    private String pageTag = null;
    private String dataTag = null;
    /**
     * Static and shared by every instance of this activity. It is assigned in initTabs, so
     * checkAccount and getCurrentTag depend on initTabs having run.
     */
    public static FragmentTabHost tabHost;
    /**
     * -1 means no tab change has happened yet, and onTabChanged then treats defaultTab as the
     * previous tab.
     */
    int currentTab = -1;
    /**
     * Tab to return to after measure or qa is chosen.
     */
    int previousTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long start = System.nanoTime();
        Log.d("ActivityMainTabsDEV", "onCreate");
        Log.d("ActivityMainTabsTime", "onCreate+++");
        super.onCreate(savedInstanceState);
        Log.d("ActivityMainTabsTime", "onCreate---:consume time:" + (System.nanoTime() - start));
    }

    /**
     * Selects tab 0 ("measure") on the shared tabHost. If tab 0 was not already selected, the tab
     * listener handles it like a tap: it switches back and opens the detection centre.
     */
    public static void checkAccount() {
        tabHost.setCurrentTab(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A waiting push is dispatched here as well as in initPreferences, so a notification that
        // reaches an already running instance is also handled.
        checkPushIntent();
        Log.d("ActivityMainTabsDEV", "onNewIntent");
    }

    private void checkPushIntent() {
        // The waiting push is stored under the CloudPush class name as its key.
        if (TemporaryData.containsKey(CloudPush.class.getName())) {
            dispatchPush((CloudPush) TemporaryData.get(CloudPush.class.getName()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("ActivityMainTabsDEV", "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the account dialog again after onPause dismissed it. Both buttons clear the field,
        // so the dialog stops coming back once the user answers it.
        if (accountDialog != null && !accountDialog.isShowing()) {
            accountDialog.show();
        }
        Log.d("ActivityMainTabsDEV", "onResume");
    }

    private void initPreferences() {
        long start = System.nanoTime();
        Log.d("ActivityMainTabsTime", "initPreference+++");
        CloudMeasureModuleCentreRoot.getInstance().loadAllModule();
        // getStartTab receives the current value, 2 unless changed, and its result becomes the tab
        // that initTabs selects.
        defaultTab = AccountManager.getInstance().getStartTab(defaultTab);
        initActionBarSize();
        // Handles a push waiting in TemporaryData when the screen is set up.
        checkPushIntent();
        Log.d("ActivityMainTabsTime", "initPreference---:consume time:" + (System.nanoTime() - start));
    }

    /**
     * Stores the theme's action bar height in pixels in ApplicationCloud.actionBarHeight. The value is
     * left unchanged if the theme lacks the attribute. Before Honeycomb the attribute comes from
     * the app's own R, because android.R.attr.actionBarSize does not exist there.
     */
    private void initActionBarSize() {

        TypedValue tv = new TypedValue();

        if (ApplicationCloud.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                ApplicationCloud.actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                        .getDisplayMetrics());
            }
        } else {
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                ApplicationCloud.actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                        .getDisplayMetrics());
            }
        }
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        Log.v("StrictMode", getClass().getSimpleName() + "onCreate");

        // Posts new instances of the two stub fragment classes as EventBus events, for any
        // subscriber to those types.
        EventBus.getDefault().post(new HomeStubFragmentB());

        EventBus.getDefault().post(new HomeStubFragmentC());

        initPreferences();
        ContactPersonController cacheController = (ContactPersonController) ContactModule.getInstance()
                .getCacheController();
        // Refreshes the contact cache with no listener, so nothing here waits for the result.
        cacheController.refresh(null, null, null);
    }

    @Override
    protected void onStart() {
        long start = System.nanoTime();
        Log.d("ActivityMainTabsTime", "onStart++++");
        Log.d("ActivityMainTabsDEV", "onStart");
        super.onStart();
        // The update check runs only while ApplicationCloud.initialized is false.
        if (!ApplicationCloud.initialized) {
            UpdateChecker.checkForUpdate(this, false, true);
        }
        // Paired with the removal in onDestroy, so propertyChange can close this screen while it
        // is registered.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        // Every onStart, including returns from other screens, repeats the upload for the current
        // account, the person scan and the checklist cache refresh.
        UploadManager.getInstance().upload(AccountProxy.getInstance().getCurrentAccount());

        GeguaDataController gdController = GeguaDataController.getInstance();
        gdController.scanGaguePersons();

        CheckListModuleManager module = CheckListModuleManager.getInstance();
        module.getModule().getCacheControllerImpl().refresh(null, null, null);
        Log.d("ActivityMainTabsTime", "onStart---:consume time:" + (System.nanoTime() - start));
    }

    @Override
    protected void initUI() {
        View contentView = getLayoutInflater().inflate(R.layout.activity_main_tabs, null);
        setContentView(contentView);
        initTabs(contentView);
        // The dialog is only built here. onResume is where it first gets shown.
        buildAccountDialog();
    }

    private void initTabs(View contentView) {
        long start = System.nanoTime();
        Log.d("ActivityMainTabsTime", "inflateMainTabs++++");
        tabHost = (FragmentTabHost) contentView.findViewById(android.R.id.tabhost);
        // Fragments for the selected tab are placed inside R.id.realtabcontent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        /** 设置Tab间的分隔线 **/
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setBackgroundResource(R.drawable.bg_main_tab);
        // The tab divider is set to transparent only from Honeycomb on.
        if (ApplicationCloud.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            tabWidget.setDividerDrawable(android.R.color.transparent);
        }

        Class<? extends Fragment> home_test = null;
        Class<? extends Fragment> service = null;

        // measure and qa hold only a plain Fragment, since the listener below turns selecting them
        // into opening another activity. service gets SubscribeFragment with the current account
        // Bundle as its arguments.
        home_test = Fragment.class;
        service = SubscribeFragment.class;
        tabHost.addTab(createTabSpec(tabHost, "measure", R.layout.tab_content_layout_home_test2), home_test, null);
        tabHost.addTab(createTabSpec(tabHost, "qa", R.layout.tab_content_layout_qa), Fragment.class, null);
        tabHost.addTab(createTabSpec(tabHost, "service", R.layout.tab_content_layout_my_subscribe), service,
                AccountProxy.getInstance().toBundle());

        // This is set before the listener is attached, so selecting the start tab does not trigger
        // the measure or qa launches.
        tabHost.setCurrentTab(defaultTab);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Example: with defaultTab 2, a first tap on measure (index 0) finds currentTab at
                // -1, so previousTab becomes 2 and currentTab becomes 0.
                if (currentTab == -1) {
                    previousTab = defaultTab;
                } else {
                    previousTab = currentTab;
                }
                currentTab = tabHost.getCurrentTab();
                if (TextUtils.equals(tabId, "measure")) {

                    if (AppConfig.DEBUG) {
                        ToastUtils.show(getApplicationContext(), "You click tab 'measure'.");
                        Log.i(null, "tabId:点击测量" + previousTab);
                    }

                    // Jumps back to the previous tab at once, so measure never stays selected.
                    // This call re-enters the listener with that tab's tag before the detection
                    // centre starts.
                    tabHost.setCurrentTab(previousTab);

                    ActivityDetectionCentre.start(ActivityMainTabs.this);
                    return;
                }

                if (TextUtils.equals(tabId, "qa")) {
                    Intent intent = new Intent(ActivityMainTabs.this, ActivityAnswerWebView.class);
                    // Unlike measure, qa stays selected while the web view is open, and
                    // onActivityResult moves back to previousTab. Request code 18 is not checked
                    // there.
                    startActivityForResult(intent, 18);
                    return;
                }

                Log.i(null, "tabId:" + currentTab);
            }
        });
        Log.d("ActivityMainTabsTime", "inflateMainTabs---:consume time:" + (System.nanoTime() - start));
    }

    /**
     * rawClass is a layout resource inflated as the tab's custom indicator view. tag becomes the
     * tab id passed to onTabChanged.
     */
    private TabHost.TabSpec createTabSpec(TabHost tabHost, String tag, int rawClass) {
        View view = getLayoutInflater().inflate(rawClass, null);
        TabHost.TabSpec _TabSpec = tabHost.newTabSpec(tag);
        _TabSpec.setIndicator(view);
        return _TabSpec;
    }

    public void onCenterTabClick(View v) {
        startActivity(new Intent(this, ActivityDetectionCentre.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double press to exit. A press at t=10000 ms with lastBackPressTime 0 shows the toast
            // and records 10000. A press at 12000 (2000 ms later) shuts the app down, while one at
            // 14000 (4000 ms later) shows the toast again.
            if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
                Toast.makeText(this, getString(R.string.prompt_main_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                // After shutdown and finish, the event still falls through to the default key
                // handling below.
                ApplicationCloud.getInstance().shutdown(true);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ActivityMainTabsDEV", "onDestroy");
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events with any other property name are ignored.
        if (event.getPropertyName().equals("property_finish_home")) {
            finish();
        }
    }

    /**
     * Creates the dialog only when an account is logged in, the config asks for the full version,
     * the account info is incomplete and the network is available. Otherwise accountDialog keeps
     * its value, null at first.
     */
    private void buildAccountDialog() {
        if (AccountProxy.getInstance().getCurrentAccount() != null) {

            boolean flagPerfectVersionNeeded = AccountPreferences.findConfig().isPerfectVersionNeeded();
            boolean verifyInfoStatus = AccountProxy.getInstance().isInfoComplete2();
            boolean checkIsNetConnected = NetworkUtil.isNetworkAvailable(this);

            if (flagPerfectVersionNeeded && !verifyInfoStatus && checkIsNetConnected) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
                builder.setTitle(R.string.info_version_title);
                builder.setMessage(getString(R.string.info_version_report));

                builder.setPositiveButton(getString(R.string.info_version_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons set the flag to 1 and clear accountDialog so onResume stops
                        // showing it. Only the confirm button also opens the personal info
                        // settings.
                        AccountPreferences.findConfig().setAccountFlagPerfectVersion(1);
                        accountDialog = null;

                        Intent intent = new Intent(ActivityMainTabs.this, ActivitySettingPersonalInfo.class);
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton(getString(R.string.info_version_give_up), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountPreferences.findConfig().setAccountFlagPerfectVersion(1);
                        accountDialog = null;
                    }
                });

                accountDialog = builder.create();
                // Neither Back nor a touch outside closes it, so the two buttons are the only way
                // out.
                accountDialog.setCancelable(false);
                accountDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (accountDialog != null) {
            // The dialog is dismissed but the field keeps it, so onResume can show the same dialog
            // again.
            accountDialog.dismiss();
        }
        Log.d("ActivityMainTabsDEV", "onPause");
    }

    private void dispatchPush(CloudPush push) {
        // The push code picks the target screen. Codes not listed below do nothing.
        int cmd = PushDispatcher.getPushCode(push);
        Log.i(AccountProxy.TAG, "处理通知栏跳转：" + cmd);
        ContactPerson contact;

        // Parsed from the extra JSON for every push, though only codes 263 and 264 read it.
        ServiceMessage serviceMessage = new ServiceMessage(push.getExtraJson());

        switch (cmd) {
            case 257: {
                Account account = AccountProxy.getInstance().getCurrentAccount();
                if (account != null) {
                    final long groupId = push.getGroupId();
                    final long sendId = push.getSendId();
                    // With groupId 0 the sender is looked up as a contact by sendId. Otherwise
                    // groupId is looked up as a subscription, and a missing one opens nothing.
                    if (groupId == 0) {
                        contact = ContactPersonCache.queryByAccount(account, sendId);
                        if (contact != null) {
                            ActivityChatRoom.start(this, contact);
                        } else {
                            // On a cache miss the contact list is refreshed and the lookup is
                            // tried once more. The chat opens only if the refresh returns code 0
                            // and the contact then exists.
                            ContactPersonController cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
                            cacheController.refresh(null, null, new TaskListener() {

                                @Override
                                public void onPostExecute(int id, StatusInfo result) {
                                    super.onPostExecute(id, result);
                                    switch (result.getCode()) {
                                        case 0:
                                            ContactPerson contact = ContactPersonCache.queryByAccount(account, sendId);
                                            if (contact != null) {
                                                ActivityChatRoom.start(ActivityMainTabs.this, contact);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        Subscribe subscribe = CacheSubscribe.querySubscribeForId(account, groupId);
                        if (subscribe != null) {
                            ActivityChatRoom.start(this, subscribe);
                        }
                    }
                }
                break;
            }
            case 258:
                ActivityNotify.start(this);
                break;
            case 260:
                // 重新验证登陆信息
                Log.d(AccountProxy.class.getSimpleName(), "call:点击通知栏后，推送登陆失效校验");
                // Posts an AccountRequest for the current account on EventBus, for a subscriber
                // that checks the login again.
                AccountRequest logoutRequest = AccountRequest.newCurrentRequest();
                EventBus.getDefault().post(logoutRequest);
                break;
            case 261: {
                Account mAccount = AccountProxy.getInstance().getCurrentAccount();
                if (mAccount != null) {
                    final long groupId = push.getGroupId();
                    final long sendId = push.getSendId();
                    if (groupId == 0) {
                        // Same lookup as code 257, but a found contact opens
                        // ActivityMessageSession with 4096 and null instead of that contact's chat
                        // room. The contact is only checked to exist.
                        contact = ContactPersonCache.queryByAccount(mAccount, sendId);
                        if (contact != null) {
                            ActivityMessageSession.start(this, 4096, null);
                        } else {
                            ContactPersonController cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
                            cacheController.refresh(null, null, new TaskListener() {

                                @Override
                                public void onPostExecute(int id, StatusInfo result) {
                                    // Skips a late callback if this activity is already finishing
                                    // when the refresh completes.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    super.onPostExecute(id, result);
                                    switch (result.getCode()) {
                                        case 0:
                                            ContactPerson contact = ContactPersonCache.queryByAccount(mAccount, sendId);
                                            if (contact != null) {
                                                ActivityMessageSession.start(ActivityMainTabs.this, 4096, null);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        Subscribe subscribe = CacheSubscribe.querySubscribeForId(mAccount, groupId);
                        if (subscribe != null) {
                            ActivityChatRoom.start(this, subscribe);
                        }
                    }
                }
                break;
            }
            case 263:

                ConsultService consultService = new ConsultService();
                consultService.setServiceId(serviceMessage.getServiceId());

                // Opens the service screen at page 1 for the service id taken from the push.
                ServiceMainActivity.startWithPage(this, AccountProxy.getInstance().getCurrentAccount(), consultService, 1);

                break;
            case 264:

                // Only service replies open the message detail, and other 264 pushes are ignored.
                if (serviceMessage.isServiceReply()) {
                    MessageDetailActivity1.startWithNewMessage(this, AccountProxy.getInstance().getCurrentAccount(), serviceMessage.getServiceId(), serviceMessage.getMessageId(), serviceMessage.getTypeName());
                }
                break;
            default:
                break;
        }
    }

    public String getCurrentTag() {
        // Returns null until initTabs has set the static tabHost.
        return tabHost != null ? tabHost.getCurrentTabTag() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String currentTag = getCurrentTag();

        if (TextUtils.equals("home_test", currentTag) || TextUtils.equals("service", currentTag)) {
            // The result goes to the fragment registered under the current tab tag, if one exists.
            Fragment f = getSupportFragmentManager().findFragmentByTag(currentTag);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        } else if (TextUtils.equals("qa", currentTag)) {
            // On return from the qa web view, qa is still selected, so the previous tab is
            // restored whatever the result code.
            tabHost.setCurrentTab(previousTab);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceMessage serviceMessage) {

        if (serviceMessage == null) {
            return;
        }

        if (AppConfig.DEBUG) {
            ToastUtils.show(getBaseContext(), "Receive service push:[ type:" + serviceMessage.getMsgType() + ",serviceId:" + serviceMessage.getServiceId() + " ]");
        }
        // Shows the service placeholder if this layout contains it. The ServiceFlag handler below
        // can hide it again.
        if (findViewById(R.id.iv_service_placeholder) != null) {
            findViewById(R.id.iv_service_placeholder).setVisibility(View.VISIBLE);
        }

        // Passes the arrival on to ServicePushEvent subscribers.
        EventBus.getDefault().post(new ServicePushEvent());
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceFlag event) {

        // A true flag shows the placeholder and a false flag hides it with GONE. A null event or a
        // missing view changes nothing.
        if (event != null && findViewById(R.id.iv_service_placeholder) != null) {
            findViewById(R.id.iv_service_placeholder).setVisibility(event.flag ? View.VISIBLE : View.GONE);
        }
    }

}
