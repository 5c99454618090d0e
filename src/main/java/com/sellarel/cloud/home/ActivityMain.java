/*
 * Hosts the main screen: four tabs (ids 16, 17, 19, 20) share one fragment container, and click
 * handlers build each tab's fragment lazily, cache it by id and swap it in. onCreate loads
 * modules, refreshes the contact and checklist caches and routes any pending push notification.
 * Every onStart retries uploads, may show a personal-info prompt and calls checkAccount, whose
 * background query of the service status drives the red-dot flag and the launcher badge. EventBus
 * events re-run that query or open the message center, and pressing back twice within three
 * seconds shuts the app down.
 */
package com.sellarel.cloud.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sellarel.ApplicationCloud;
import me.leolin.shortcutbadger.ShortcutBadger;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.CloudApi;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.defender.PushDispatcher;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.UpdateChecker;
import com.sellarel.cloud.base.youzan.YouzanWebActivity;
import com.sellarel.cloud.comp.chatroom.ActivityChatRoom;
import com.sellarel.cloud.comp.chatroom.ActivityMessageSession;
import com.sellarel.cloud.archive.CheckListModuleManager;
import com.sellarel.cloud.contact.ActivityNotify;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.home.provider.HomeStubFragmentB;
import com.sellarel.cloud.home.provider.HomeStubFragmentC;
import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.pregnancy.dao.DailyNoteDao;
import com.sellarel.cloud.pregnancy.dao.MilestoneDao;
import com.sellarel.cloud.setting.ActivitySettingPersonalInfo;
import com.sellarel.cloud.setting.SettingFragment;
import com.sellarel.cloud.setting.SettingPresenterImpl;
import com.sellarel.cloud.setting.SettingViewModel;
import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.component.coordinate.AppBarLayout;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.ActivityState;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.mcloud.event.MessageRefreshEvent;
import com.sellarel.mcloud.upload.UploadManager;
import com.sellarel.service.MessageDetailActivity1;
import com.sellarel.service.ServiceMainActivity;
import com.sellarel.service.SubscribeFragment;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model2.OpenMessageCenterEvent;
import com.sellarel.service.model2.ServiceFlag;
import com.sellarel.service.model2.ServiceMessage;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ActivityMain extends BasePermissionActivity implements PropertyChangeListener {

    /**
     * Maps tab id to fragment and is filled only by getFragment, so each tab's fragment, with its
     * presenter and view model, is built once and reused on later switches.
     */
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();
    /**
     * Id of the tab now in the container; -1 means none yet, so the first home() call from
     * initData never hits the early return.
     */
    private int currentTabId = -1;
    /**
     * Kept so onPause can dismiss the personal-info prompt rather than leave it on a paused
     * window.
     */
    private AlertDialog promptDialog;

    /**
     * Exposed through getRedDotVisible for binding; it is true only while the last value delivered
     * by checkAccount was above zero.
     */
    ObservableBoolean redDotVisible = new ObservableBoolean();

    /**
     * Starts the main screen unless it is already the top activity, compared by its fully
     * qualified class name. setFlags first replaces any existing flags; NEW_TASK together with
     * CLEAR_TASK wipes the current task, so ActivityMain becomes its root.
     */
    public static void launch(Context context) {
        String cls = ActivityState.getTopActivityName(context);
        if (!TextUtils.equals(cls, "com.sellarel.cloud.home.ActivityMain")) {
            Intent i = new Intent();
            i.setClass(context, ActivityMain.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initData();
        // The guard matters because EventBus throws when an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every return to the foreground, so the upload retry, person scan, personal-info
        // prompt and service-status check repeat each time. The update check runs only while
        // ApplicationCloud.initialized is false.
        super.onStart();
        //再次尝试调用数据上传功能。
        UploadManager.getInstance().upload(AccountProxy.getInstance().getCurrentAccount());
        GeguaDataController.getInstance().scanGaguePersons();
        if (!ApplicationCloud.initialized) {
            UpdateChecker.checkForUpdate(this, true, true);
        }
        showPersonalInfoPrompt();
        checkAccount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the non-cancelable prompt from outliving the visible activity; the
        // next onStart may build and show a new one.
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent re-delivered to the existing instance, as SINGLE_TOP in launch allows, is how
        // a notification tap reaches an already open main screen, so the stored push is checked
        // again.
        handlePendingPush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from PropertyCenter and EventBus, so propertyChange and the event
        // handlers no longer fire on a destroyed activity.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Startup order: the home tab is shown first (currentTabId is still -1, and home ignores its
     * view argument). Then stub events for other home sections are posted, modules load, the
     * contact cache refreshes with no listener, a stored push is routed, and the checklist cache
     * refreshes.
     */
    private void initData() {

            /* 默认打开主Fragment */
        this.home(this.getCurrentFocus());
        EventBus.getDefault().post(new HomeStubFragmentB());
        EventBus.getDefault().post(new HomeStubFragmentC());

        CloudMeasureModuleCentreRoot.getInstance().loadAllModule();

        // 更新联系人信息
        ((ContactPersonController) ContactModule.getInstance().getCacheController()).refresh(null, null, null);

        // 处理通知栏跳转
        handlePendingPush();

        //重置列表控制器
        CheckListModuleManager.getInstance().getModule().getCacheControllerImpl().refresh(null, null, null);

    }

    /**
     * Shows the prompt only when all four conditions hold: an account is logged in, the config
     * asks for the completed-profile step, isInfoComplete2 reports incomplete, and the network is
     * up. Either button stores flag 1 through setAccountFlagPerfectVersion; only the positive
     * button also opens ActivitySettingPersonalInfo.
     */
    private void showPersonalInfoPrompt() {
        if (AccountProxy.getInstance().getCurrentAccount() == null) return;
        boolean isPerfectVersionNeeded = AccountPreferences.findConfig().isPerfectVersionNeeded();
        boolean isInfoComplete = AccountProxy.getInstance().isInfoComplete2();
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);

        // Example: a logged-in account with the config flag set and incomplete info but no network
        // returns here, and the same checks run again on the next onStart.
        if (!(isPerfectVersionNeeded && !isInfoComplete && isNetworkAvailable)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.prompt_dialog_information_perfect_title);
        builder.setMessage(getString(R.string.prompt_dialog_information_perfect_content));
        builder.setPositiveButton(getString(R.string.prompt_dialog_ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        AccountPreferences.findConfig().setAccountFlagPerfectVersion(1);
                        Intent intent = new Intent(ActivityMain.this, ActivitySettingPersonalInfo.class);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(getString(R.string.prompt_dialog_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        AccountPreferences.findConfig().setAccountFlagPerfectVersion(1);
                    }
                });
        promptDialog = builder.create();
        // Back key and outside touches cannot close it, so the flag is written only through one of
        // the two buttons.
        promptDialog.setCancelable(false);
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.show();
    }

    /**
     * A notification payload may be stored in TemporaryData under CloudPush's class name; when
     * that key is present, the payload is routed by handlePush.
     */
    private void handlePendingPush() {
        if (TemporaryData.containsKey(CloudPush.class.getName())) {
            CloudPush cloudPush = (CloudPush) TemporaryData.get(CloudPush.class.getName());
            handlePush(cloudPush);
        }
    }

    /**
     * 根据Id，获取具体的Fragment切换对象。
     *
     * @param checkId 切换Id。
     * @return Fragment对象。
     */

    private Fragment getFragment(int checkId) {

        // Builds the fragment for a tab id on first request and caches it. Ids other than 16, 17,
        // 19 and 20 return null, which every tab handler checks before switching.
        Fragment showFragment = fragmentCache.get(checkId);

        if (showFragment == null) {
            switch (checkId) {
                case 16:
                    // Home tab: the fragment receives a fresh HomeViewModel and a HomePresenter
                    // that shares that model and gets new DailyNoteDao and MilestoneDao instances.
                    HomeFragment2 fragment=new HomeFragment2();
                    showFragment = fragment;
                    HomeViewModel model=new HomeViewModel();
                    fragment.attachViewModel(model);
                    fragment.attachPresenter(new HomePresenter(fragment, model,new DailyNoteDao(),new MilestoneDao()));;
                    if (!fragmentCache.containsKey(16)) {
                        fragmentCache.put(16, showFragment);
                    }
                    break;
                case 19:
                    // The subscribe fragment gets the current account as a Bundle captured at
                    // creation; because the fragment is cached, later account changes do not
                    // rebuild it here.
                    showFragment = SubscribeFragment.newInstance(AccountProxy.getInstance().toBundle());
                    if (!fragmentCache.containsKey(19)) {
                        fragmentCache.put(19, showFragment);
                    }
                    break;
                case 17:
                    showFragment = new TabsFragment();

                    if (!fragmentCache.containsKey(17)) {
                        fragmentCache.put(17, showFragment);
                    }
                    break;
                case 20:
                    // The settings presenter is bound before the view model, and both use the same
                    // SettingViewModel instance.
                    SettingFragment settingFragment=new SettingFragment();
                    showFragment =settingFragment;
                    SettingViewModel settingViewModel=new SettingViewModel();
                    settingFragment.bindPresenter(new SettingPresenterImpl(settingFragment, settingViewModel));
                    settingFragment.bindViewModel(settingViewModel);

                    if (!fragmentCache.containsKey(20)) {
                        fragmentCache.put(20, showFragment);
                    }
                    break;
            }
        }
        return showFragment;
    }

    /**
     * 切换至指定{@link Fragment}对象。
     *
     * @param showFragment {@link Fragment}
     */
    private void showFragment(Fragment showFragment) {
        // replace() drops whatever fragment was in the container. commit() is scheduled rather
        // than run at once, and it throws IllegalStateException if called after the activity has
        // saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, showFragment).commit();
    }

    /**
     * Each tab handler returns early when its tab is already current, so repeated taps start no
     * new transaction.
     */
    public void setting(View view) {
        if (currentTabId == 20) {
            return;
        }
        Fragment fragment = getFragment(20);
        if (fragment != null) {
            showFragment(fragment);
            currentTabId = 20;
        }
    }

    public void home(View view) {
        if (currentTabId == 16) {
            return;
        }
        Fragment fragment = getFragment(16);
        if (fragment != null) {
            currentTabId = 16;
            showFragment(fragment);
        }
    }

    public void leftBubble(View view) {
        if (!AppConfig.developerMode && !AppConfig.testMode) {
        }
    }

    public void rightBubble(View view) {
        if (!AppConfig.developerMode && !AppConfig.testMode) {
        }
    }

    /**
     * The window background is made transparent on every tap, even when the data tab is already
     * current, because this runs before the early return. The "data" statistic is counted only on
     * an actual switch.
     */
    public void record(View view) {
        if(getWindow()!=null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (currentTabId == 17) {
            return;
        }
        Fragment fragment = getFragment(17);
        if (fragment != null) {
            StatisticManager.countEvent("data");
            showFragment(fragment);
            currentTabId = 17;
        }
    }

    /**
     * Unlike the tab handlers, this opens a separate activity on every call and leaves
     * currentTabId unchanged.
     */
    public void qa(View view) {
        Intent intent = new Intent(this, YouzanWebActivity.class);
        startActivity(intent);
    }

    /**
     * 管家响应。
     *
     * @param view 管家按钮。
     */
    public void service(View view) {
        // The "service" statistic is counted only when the tab actually changes.
        if (currentTabId == 19) {
            return;
        }
        Fragment fragment = getFragment(19);
        if (fragment != null) {
            StatisticManager.countEvent("service");
            currentTabId = 19;
            showFragment(fragment);
        }
    }

    /**
     * Time of the last back press that only showed the exit reminder. It starts at 0, so the first
     * press always shows the reminder.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first collapses the home app bar without animation when the collapsing layout's
        // title is enabled, consuming the key. Otherwise exit takes two presses: a press at 10000
        // ms with the previous at 0 shows the reminder and stores 10000. A press at 11500 (1500 ms
        // later, not over 3000) shuts the app down, while a press at 14000 would show the reminder
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HomeCollapsingLayout hcl = (HomeCollapsingLayout) findViewById(R.id.home_streak_appbar_collapsingtoolbarlayout);
            if (hcl != null && hcl.isTitleEnabled()) {
                ((AppBarLayout) findViewById(R.id.app_bar_layout)).setExpanded(false, false);
                return true;
            }
            if ((System.currentTimeMillis() - lastBackPressTime) > 3000L) {
                Toast.makeText(this, getString(R.string.logout_reminder), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                // shutdown(true) runs before finish(), and the key is then still passed to
                // super.onKeyDown.
                ApplicationCloud.getInstance().shutdown(true);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public ObservableBoolean getRedDotVisible() {
        return redDotVisible;
    }

    /**
     * Queries the service status on an IO thread and delivers the result on the main thread,
     * sending an empty token when no account is logged in. Only a JsonResponse with code 0 emits a
     * value, the "service" field read by getServiceType. Other results emit nothing, and this
     * source never calls onCompleted, so the badge stays as it was.
     */
    public void checkAccount() {
        // 获取后台
        Observable.create(new OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Account account = AccountProxy.getInstance().getCurrentAccount();
                String accessToken = account == null ? "" : account.getAccessToken();
                StatusInfo statusInfo = RequestFactory.create(CloudApi.class).queryServiceStatus(accessToken);
                if (statusInfo != null && statusInfo instanceof JsonResponse) {
                    int code = statusInfo.getCode();
                    if (code == 0) {
                        int type = getServiceType(((JsonResponse) statusInfo).getJson());
                        subscriber.onNext(type);
                    }
                }

            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {

            // A failed query leaves the red dot and the launcher badge as they were.
            @Override
            public void onError(Throwable e) {
                // 错误不显示红点
            }

            @Override
            public void onNext(Integer unreadMessageCount) {
                updateBadge(unreadMessageCount);
            }

            @Override
            public void onCompleted() {

            }

            // The red dot shows only for a value above 0. The launcher badge is cleared for null
            // or 0 and set to the value otherwise, so a negative value reaches applyCount while
            // the red dot stays hidden. Exceptions from the badge library are only logged, so a
            // launcher without badge support does not break the flow.
            void updateBadge(Integer unreadMessageCount) {
                try {
                    redDotVisible.set(unreadMessageCount != null && unreadMessageCount > 0);

                    if (unreadMessageCount == null || unreadMessageCount == 0) {
                        ShortcutBadger.removeCount(getApplicationContext());
                    } else {
                        ShortcutBadger.applyCount(getApplicationContext(), unreadMessageCount);
                    }
                } catch (Exception e) {
                    Log.e("badge", "this device is not support message count");
                }
            }

        });
    }

    /**
     * Returns the integer "service" field, or 0 when the object is null or the field is missing or
     * not convertible to int, since the JSONException is caught and printed.
     */
    private int getServiceType(JSONObject statusJobject) {

        int serviceType = 0;
        try {
            if (statusJobject != null) {
                serviceType = statusJobject.getInt("service");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceType;
    }

    /**
     * Routes a notification by the code PushDispatcher derives from it. The extra JSON is parsed
     * into a ServiceMessage up front, though only codes 263 to 265 use it; codes not listed in the
     * switch are ignored.
     */
    private void handlePush(CloudPush cloudPush) {

        int pushCode = PushDispatcher.getPushCode(cloudPush);
        Log.i(AccountProxy.TAG, "处理通知栏跳转：" + pushCode);

        ServiceMessage serviceMessage = new ServiceMessage(cloudPush.getExtraJson());

        switch (pushCode) {

            // Chat push: group id 0 means a person, looked up by send id in the contact cache; a
            // nonzero group id opens the matching subscription chat if it is cached. Nothing
            // happens without a logged-in account.
            case 257:
                final Account accountGet = AccountProxy.getInstance().getCurrentAccount();
                if (accountGet != null) {

                    final long groupId = cloudPush.getGroupId();

                    final long personId = cloudPush.getSendId();

                    if (groupId == 0) {
                        // 联系人
                        ContactPerson sendPerson = ContactPersonCache.queryByAccount(accountGet, personId);
                        if (sendPerson != null) {
                            ActivityChatRoom.start(this, sendPerson);
                        } else {
                            // 本地没有该联系人，刷新后再查找
                            ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
                            // When the person is not in the local cache, the contact cache is
                            // refreshed and the lookup retried once. Only status code 0 can open
                            // the chat; any other code drops the notification.
                            controller.refresh(null, null, new TaskListener() {
                                @Override
                                public void onPostExecute(int what, StatusInfo statusInfo) {
                                    super.onPostExecute(what, statusInfo);
                                    switch (statusInfo.getCode()) {
                                        case 0:
                                            ContactPerson sendPerson = ContactPersonCache.queryByAccount(accountGet, personId);
                                            if (sendPerson != null) {
                                                ActivityChatRoom.start(ActivityMain.this, sendPerson);
                                            }
                                            break;
                                    }
                                }
                            });

                        }
                    } else {
                        Subscribe subscribe = CacheSubscribe.querySubscribeForId(accountGet, groupId);
                        // 订阅号
                        if (subscribe != null) {
                            ActivityChatRoom.start(this, subscribe);
                        }
                    }

                }
                break;
            // Login-check push: posts an AccountRequest for the current account on EventBus.
            case 260:
                Log.d(AccountProxy.class.getSimpleName(), "call:点击通知栏后，推送登陆失效校验");
                EventBus.getDefault().post(AccountRequest.newCurrentRequest());
                break;
            // Opens the notification list.
            case 258:
                ActivityNotify.start(this);
                break;
            // Same lookup as code 257, but a known person opens the message session list with type
            // 4096 instead of a single chat; the subscription branch still opens the chat room.
            case 261:

                final Account account = AccountProxy.getInstance().getCurrentAccount();

                if (account != null) {

                    final long groupId = cloudPush.getGroupId();

                    final long personId = cloudPush.getSendId();

                    if (groupId == 0) {
                        ContactPerson sendPerson = ContactPersonCache.queryByAccount(account, personId);
                        if (sendPerson != null) {
                            ActivityMessageSession.start(this, 4096, null);
                        } else {
                            ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();

                            controller.refresh(null, null, new TaskListener() {
                                @Override
                                public void onPostExecute(int what, StatusInfo statusInfo) {
                                    // Ignores the refresh result if the activity is finishing by
                                    // then, so no session screen starts from a closing activity.
                                    if (isFinishing())
                                        return;
                                    super.onPostExecute(what, statusInfo);
                                    switch (statusInfo.getCode()) {
                                        case 0:

                                            ContactPerson sendPerson = ContactPersonCache.queryByAccount(account, personId);

                                            if (sendPerson != null) {
                                                ActivityMessageSession.start(ActivityMain.this, 4096, null);
                                            }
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

            case 263:
                /*问诊*/
                ConsultService consultService = new ConsultService();
                // Consultation push: a ConsultService carrying the message's service id and
                // MessageExist "Y" opens the service main screen for the current account.
                consultService.setServiceId(serviceMessage.getServiceId());
                consultService.setMessageExist("Y");
              /*跳转到管家页面*/
                ServiceMainActivity.start(this, AccountProxy.getInstance().getCurrentAccount(), consultService);
                break;
            case 264:

                // Only service replies open the message detail, which is passed the service id,
                // message id and type name; other 264 payloads do nothing.
                if (serviceMessage.isServiceReply()) {
                    /*服务回复*/
                    MessageDetailActivity1.startWithNewMessage(this, AccountProxy.getInstance().getCurrentAccount(), serviceMessage.getServiceId(), serviceMessage.getMessageId(), serviceMessage.getTypeName());

                }
                break;

            case 265:

                // Only user messages open the message center; other 265 payloads do nothing.
                if (serviceMessage.isUserMessage()) {
                    /*系统消息*/
                    MessageCenterActivity.start(this);
                }


                break;

        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The property name "property_finish_home" closes this activity; other property changes
        // are ignored.
        if (evt.getPropertyName().equals("property_finish_home")) {
            finish();
        }
    }

    /**
     * This handler and the next two re-run checkAccount on the main thread to refresh the red dot
     * and badge, and do nothing once the activity is finishing.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceFlag event) {
        if (isFinishing()) return;
        checkAccount();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceMessage event) {
        if (isFinishing()) return;
        checkAccount();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageRefreshEvent event) {
        if (isFinishing()) return;
        checkAccount();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenMessageCenterEvent event) {
        // Opens the message center without the finishing check that the other handlers use.
        MessageCenterActivity.start(this);
    }
}
