/*
 * Developer screen whose public methods take a View, in the shape of click handlers, each running
 * one diagnostic action. onCreate shows the current account id and a list of recent tasks. Other
 * handlers flip the global log and developer-mode flags, and refresh the blood-pressure,
 * blood-oxygen and weight caches with toast listeners. Others export or synthesize oxygen data on
 * background threads, print paging and cache state into tv2, list pending uploads in the list
 * view, and open other developer screens.
 */
package com.sellarel.cloud.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.defender.DefenderServiceManager;
import com.sellarel.cloud.contact.cache.ContactPersonUpgradeCache;
import com.sellarel.cloud.home.WebViewActivity;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.controller2.WeightListController;
import com.sellarel.cloud.uselog.UseLogManager;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.upload.UploadCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DevActivity extends BaseActivity {

    /**
     * Set in onCreate; listUpload puts an adapter on it, so listUpload depends on onCreate having
     * run.
     */
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);
        listView = (ListView) findViewById(R.id.listView);
        TextView tv = (TextView) findViewById(R.id.tv);
        Account account = AccountProxy.getInstance().getCurrentAccount();
        StringBuilder sb = new StringBuilder("当前账户信息：");
        // A null account shows a hint instead of an id, so the screen opens even with no account
        // signed in.
        if (account == null) {
            sb.append("none,检查当前账户");
        } else {
            sb.append("id:").append(account.getId());
        }
        tv.setText(sb.toString());


        // The recent-task text follows the account line after a blank line; it is empty when no
        // task resolves or the permission is denied.
        String text = "\n\n" + describeRecentTasks();
        tv.append(text);
    }


    public void devStore(View view) {
        // The data is gathered on the calling thread. Only the file write runs in the background,
        // in BloodOxygenExportTask.
        List<BloodOxygen> bloodOxygens = BloodOxygenCache.prepareUpgradeData();
        exportBloodOxygen(bloodOxygens);
    }

    public void dev6(View view) {
        // A process-wide toggle: each press flips the flag, and the toast reports the new state.
        Logger.enabled = !Logger.enabled;
        ToastUtils.show(getBaseContext(), String.format("当前%s模式", Logger.enabled ? "日志显示" : "不显示日志"), Toast.LENGTH_SHORT);
    }


    public void dev1(View view) {
        // Same toggle pattern as dev6, applied to AppConfig.developerMode.
        AppConfig.developerMode = !AppConfig.developerMode;
        ToastUtils.show(getBaseContext(), String.format("当前%s模式", AppConfig.developerMode ? "是开发" : "不是开发者"), Toast.LENGTH_SHORT);
    }

    public void devJpush(View view) {
        TextView tv2 = (TextView) findViewById(R.id.tv2);
        String registerId = DefenderServiceManager.getInstance().getRegistrationId();
        boolean isEnable = DefenderServiceManager.getInstance().isPushEnabled();
        // Each press appends two more lines to tv2 rather than replacing them; the second line
        // carries the isPushEnabled result.
        tv2.append("\nregisterId:" + registerId);
        tv2.append("\nisJpushStoped:" + isEnable);


    }

    /**
     * Forces a full blood-pressure download. The module is fetched once to reset its down serial
     * and again to reach its cache controller. The cast to PagingCacheController throws
     * ClassCastException if the controller is any other type.
     */
    public void dev2(View view) {
        // 血压全部更新
        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BP).saveDownSerial(0);
        // The serial is reset before refresh is called, so the refresh sees 0. BloodPressureRefreshListener toasts the
        // result code and message.
        TaskListener listener = new BloodPressureRefreshListener(this);
        ((PagingCacheController) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BP)
                .getCacheController()).refresh(null, null, listener);
    }


    /**
     * Builds one comma-joined line from up to 64 recent tasks, with three fields per task: label,
     * base intent and original activity. Tasks whose base intent resolves to no activity are
     * skipped. A SecurityException is printed, and whatever was collected up to that point is
     * returned, possibly empty.
     */
    public String describeRecentTasks() {
        String info = "";
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final PackageManager packageManager = getPackageManager();
        try {
            // 64 caps the number of tasks returned, and flags 0 asks for no extra filtering.
            final List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(
                    64, 0);
            for (final ActivityManager.RecentTaskInfo task : tasks) {
                ResolveInfo resolveInfo = packageManager.resolveActivity(task.baseIntent, 0);
                if (resolveInfo != null) {
                    // The first entry has no leading comma and later ones get one, so two tasks
                    // give label1,intent1,orig1,label2,intent2,orig2.
                    if (info.equals("")) {
                        info = resolveInfo.loadLabel(packageManager) + "," + task.baseIntent + "," + task.origActivity;
                    } else {
                        info += "," + resolveInfo.loadLabel(packageManager) + "," + task.baseIntent + "," + task.origActivity;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Unlike dev2, there is no serial reset here, so the oxygen refresh uses whatever serial is
     * stored.
     */
    public void dev3(View view) {
        // 血氧

        TaskListener listener = new OxygenLongRefreshListener(this);
        ((PagingCacheController) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.OXYL)
                .getCacheController()).refresh(null, null, listener);
    }

    /**
     * Mirrors dev2 for weight: the serial is reset to 0 before refresh, and WeightRefreshListener
     * toasts the outcome.
     */
    public void dev4(View view) {
        // 体重

        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT).saveDownSerial(0);
        TaskListener listener = new WeightRefreshListener(this);
        ((PagingCacheController) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT)
                .getCacheController()).refresh(null, null, listener);
    }

    public void dev5(View view) {
        // The synthetic long-oxygen record is built and stored off the main thread; see
        // OxygenLongSampleWriter.
        new Thread(new OxygenLongSampleWriter(this)).start();

    }

    /**
     * Hands the list to a new thread, so the caller returns before the file is written, and
     * nothing reports completion back.
     */
    private static void exportBloodOxygen(final List<BloodOxygen> bloodOxygens) {
        new Thread(new BloodOxygenExportTask(bloodOxygens)).start();
    }


    /**
     * Only logs how many legacy contact rows were found; a null result counts as 0.
     */
    public void devTransfer(View view) {
        List<?> list = queryLegacyData(ContactPerson.class);
        try {
            Logger.trace("trigger", "onUpgrade--->执行数据迁移：" + (list == null ? 0 : list.size()) + "条");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("trigger", e.getMessage());
        }

    }

    /**
     * Calls the static no-argument method a declared on ContactPersonUpgradeCache by reflection
     * and casts its result to a list; clazz only supplies the name in the log line. Any failure,
     * including a missing method or a non-list result, is logged as a warning and returns null.
     */
    private List<?> queryLegacyData(Class<?> clazz) {
        // 通过反射调用旧表数据的查询方法
        List<?> list = null;
        try {
            Method method = ContactPersonUpgradeCache.class.getDeclaredMethod("a");
            list = (List<?>) method.invoke(null);
            Log.d("trigger", clazz.getSimpleName() + "查询旧表的数据" + (list == null ? 0 : list.size()));
        } catch (Exception e) {
            Log.w("trigger", e.getMessage());
        }
        // This end marker is logged on both success and failure.
        Log.e("trigger", "=======reflectPrepareUpgradeData end==========");
        return list;
    }


    /**
     * Replaces tv2's text with the use-log paging state: controller and cache hash codes, current
     * page and cache size. A null cache shows hash 0 and cache null.
     */
    public void devPage2(View view) {


        TextView tv = (TextView) findViewById(R.id.tv2);
        tv.setText("uselog\n");
        UseLogManager useLogManager = UseLogManager.getInstance();
        tv.append("controller hash:" + useLogManager.hashCode() + "\n");
        tv.append("cache hash:" + (useLogManager.getCache() == null ? 0 : useLogManager.getCache().hashCode()));
        tv.append("page:" + useLogManager.getPagingState().getPage() + "\n");


        UseLogStore cache = (UseLogStore) useLogManager.getCache();
        tv.append(cache == null ? "cache null" : cache.size() + "");


    }

    /**
     * The same dump for the weight module: down serial, hash codes of controller, module and
     * cache, then the page and cache size.
     */
    public void devPage1(View view) {
        TextView tv = (TextView) findViewById(R.id.tv2);
        tv.setText("weight\n");


        WeightModule weightModule = (WeightModule) MeasureModuleHelper.getModule(MeasureType.WEIGHT);


        tv.append("downSerial:" + weightModule.getDownSerial() + "\n");


        tv.append("controller hash:" + weightModule.getCacheController().hashCode() + "\n");
        tv.append("module hash:" + weightModule.hashCode() + "\n");
        tv.append("cache hash:" + ((WeightCache) weightModule.getCacheController().getCache()).hashCode());
        tv.append("page:" + weightModule.getCacheController().getPagingState().getPage() + "\n");

        WeightCache cache = (WeightCache) weightModule.getCacheController().getCache();
        tv.append(cache == null ? "cache null" : cache.size() + "");
    }

    /**
     * Shows each upload entry for the current account as its toString text in the list view; a
     * null query result gives an empty list.
     */
    public void listUpload(View view) {
        List<UploadEntity> uploadInfos = UploadCache.queryByAccount(AccountProxy.getInstance().getCurrentAccount());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < (uploadInfos == null ? 0 : uploadInfos.size()); i++) {
            list.add(uploadInfos.get(i).toString());
        }
        // toArray fills this exactly sized array, which the adapter then displays.
        String[] items = new String[list.size()];
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(getBaseContext(),
                android.R.layout.simple_list_item_1, list
                .toArray(items));
        listView.setAdapter(mAdapter);
    }

    /**
     * Opens the weight dump screen, DevBabyActivity.
     */
    public void devBaby(View view) {
        startActivity(new Intent(this, DevBabyActivity.class));
    }


    public void checkApi(View view) {
        startActivity(new Intent(this, DevApiActivity.class));
    }

    public void devWebview(View view) {
        WebViewActivity.start(this, "http://192.168.0.1/web/webview");
    }

}
