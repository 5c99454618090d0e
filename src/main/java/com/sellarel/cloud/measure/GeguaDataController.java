/*
 * Uploads data measured on behalf of contacts who allow the current account to measure for them,
 * using a single background worker, and repeats the scan on a timer. scanGaguePersons() runs one
 * scan on a new thread and then turns auto-scan on; each handler message then starts another scan,
 * and a scan that finds no qualifying contact schedules the next message after delayMillis. A scan
 * that does find contacts binds them to the one GeguaUploadTask and runs it on pool, unless the
 * task is already bound. cancelScanGaguePersons turns auto-scan off and clears pending messages,
 * and a scan that finds the account logged out calls it.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeguaDataController {

    static final String tag = GeguaDataController.class.getSimpleName();

    List<Class<?>> mProviderList = new LinkedList<Class<?>>();

    HashMap<Class<?>, String> mTagMap = new HashMap<Class<?>, String>();

    /**
     * 后台服务
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();

    /**
     * 自动轮询处理
     */
    Handler handler = new Handler() {

        // Each tick locks the singleton, the same monitor the scan threads and setAutoScanable
        // use, so the auto-scan flag is read consistently.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (instance) {
                if (isAutoScanable) {
                    // 自动扫描代测数据
                    scanGaguePersons();
                } else {
                    // 主动停止Handler消息机制
                    this.removeMessages(0);
                    Logger.debug(tag, "检测到不允许自动扫描上传代测数据，关闭循环。");
                }
            }
        }
    };

    /**
     * Static, but changed only through setAutoScanable on the singleton; it starts false, so no
     * tick scans until a first scan has finished.
     */
    static volatile boolean isAutoScanable = false;

    /**
     * Advanced on every cancel, so a scan started earlier does not switch auto-scan back on.
     */
    volatile int scanGeneration = 0;

    /**
     * Sixty seconds between ticks; setIntervalMillis changes it for later schedules only.
     */
    long delayMillis = 60 * 1 * 1000;

    /**
     * Created lazily and then reused for every batch; the scan paths create and bind it only while
     * holding this object's lock.
     */
    GeguaUploadTask runnable;

    /**
     * Created when the class loads, which also builds the handler on that thread's Looper.
     */
    static GeguaDataController instance = new GeguaDataController();

    public static GeguaDataController getInstance() {
        return instance;
    }

    private GeguaDataController() {
        // 提取各测量模块的数据Provider
        Account cloudUser = AccountProxy.getInstance().getCurrentAccount();
        List<MeasureModule<?>> modules = CloudMeasureModuleCentreRoot.getInstance().obtain(cloudUser);
        for (MeasureModule module : modules) {
            Class<?> providerClass = module.makeDataProviderClass();
            String providerTag = module.makeDataProviderTag();
            if (providerClass != null) {
                mProviderList.add(providerClass);
                mTagMap.put(providerClass, providerTag);
            }
        }
    }

    public RecordCompleteNotifier applyDelGeguaRunnable(int gaugerId, int beGaugedId) {
        return new RecordCompleteNotifier(this, gaugerId, beGaugedId);
    }

    public void setIntervalMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * 在后台线程扫描所有联系人的代测数据，扫描后开启自动扫描。
     */
    public void scanGaguePersons() {
        Logger.trace(tag, "(scanGaguePersons)扫描所有联系人是否有数据变更，若有则执行代测数据上传。");
        // Example: generation 3 is captured; a cancel during the scan raises it to 4, so the check
        // below fails and auto-scan stays off.
        final int generation = scanGeneration;
        new Thread(new Runnable() {

            @Override
            public void run() {
                scanGaguePersons(null, false);
                // Auto-scan is switched on only after the first scan returns, unless a cancel came
                // in meanwhile. A tick that finds it false removes pending messages and stops the loop.
                synchronized (GeguaDataController.this) {
                    if (generation == scanGeneration) {
                        setAutoScanable(true);
                    }
                }
            }
        }).start();
    }

    /**
     * 扫描指定的联系人的代测数据更新到服务器。
     * 
     * @param person
     *            联系人实体
     */
    public void scanGaguePersons(final ContactPerson person) {

        Account account = AccountProxy.getInstance().getCurrentAccount();
        // The account must not be null here; the person is tied to it before its id and token are
        // copied for the background thread.
        person.setBelongAccount(account);

        final String token = account.getAccessToken();
        final int id = account.getId();
        final List<ContactPerson> beGaugeds = new ArrayList<ContactPerson>();
        beGaugeds.add(person);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (GeguaDataController.this) {
                    // No task yet: create, bind and submit it, then finish without waiting.
                    if (runnable == null) {
                        runnable = new GeguaUploadTask(GeguaDataController.this);
                        runnable.bindContactPerson2(token, id, beGaugeds);
                        pool.execute(runnable);
                        return;
                    }
                }
                // 等待正在进行的同步结束
                while (true) {
                    // Polls every 100 ms, taking the lock each time, until the task reports it is
                    // no longer bound, then rebinds it to this one person; an interrupt only
                    // prints a stack trace and the loop goes on.
                    synchronized (GeguaDataController.this) {
                        if (!runnable.isBound()) {
                            runnable.bindContactPerson2(token, id, beGaugeds);
                            pool.execute(runnable);
                            return;
                        }
                    }
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    final void scanGaguePersons(Context context, boolean autoScan) {

        // Logged out: the scan cancels the loop instead of scheduling another tick.
        if (!AccountProxy.getLoginState().isLoggedIn()) {
            Logger.trace(tag, "检测到账号已经异常退出了.");
            cancelScanGaguePersons();
        } else {
            ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
            ContactPersonCache contactPersonCache = (ContactPersonCache) controller.getCache();
            List<ContactPerson> beGaugeds = contactPersonCache.snapshot();

            if (beGaugeds.size() <= 0) {
                handler.sendEmptyMessageDelayed(0, delayMillis);
            } else {
                List<ContactPerson> persons = new ArrayList<ContactPerson>();

                for (ContactPerson person : beGaugeds) {
                    // 判断联系人是否授权当前登录用户代测
                    if (person.getAllowgaugeFM()) {
                        persons.add(person);
                    }
                }

                if (persons.size() <= 0) {
                    Logger.trace(tag, "，未发现有授权您代测的人，无需后台同步代测数据");
                    // Re-arms the timer like the empty-cache case; these two branches are the ones
                    // here that schedule the next tick.
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                } else {
                    // 执行代测动作
                    Account account = AccountProxy.getInstance().getCurrentAccount();
                    // With no account, nothing is uploaded and no tick is scheduled.
                    if (account != null) {
                        int id = account.getId();
                        String token = account.getAccessToken();

                        synchronized (this) {
                            if (runnable == null) {
                                runnable = new GeguaUploadTask(GeguaDataController.this);
                                runnable.bindContactPerson2(token, id, persons);
                                pool.execute(runnable);
                            } else {
                                // A task that is still bound is treated as busy: this batch is
                                // dropped, unlike the single-person path, which waits for it.
                                if (runnable.isBound()) {
                                    Logger.debug(tag, "代测数据同步线程正在执行数据同步……忽略本次的同步请求");
                                } else {
                                    runnable.bindContactPerson2(token, id, persons);
                                    pool.execute(runnable);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this object, the same lock the scan thread holds when it checks the
     * generation.
     */
    final synchronized void setAutoScanable(boolean so) {
        isAutoScanable = so;
    }

    public void cancelScanGaguePersons() {
        if (handler != null) {
            // 关闭自动扫描的可能性。
            synchronized (this) {
                // Both changes are made under one lock, so a finishing scan thread sees either
                // neither of them or both.
                scanGeneration++;
                setAutoScanable(false);
            }

            // Drops the upload task from the handler queue if it was posted there, and any pending
            // tick.
            handler.removeCallbacks(runnable);
            handler.removeMessages(0);
        }
        Logger.trace(tag, "(cancelScanGaguePersons)手动移除自动扫描代测数据上传操作.");
    }

    public void unInit() {
        // Leaves the singleton and its pool in place; a later scanGaguePersons() can start the
        // loop again.
        cancelScanGaguePersons();
        Logger.trace(tag, "unInit");
    }

}
