/*
 * Application subclass that does per-process startup, app-wide crash handling and a few shared
 * helpers. onCreate reads the current process name. Only the main process initializes statistics,
 * StrictMode, the database, crash reporting, measurement, lifecycle tracking, networking and
 * display metrics, and stores the singleton that getInstance returns. As the default
 * uncaught-exception handler, it records package and Build fields in crashInfo, writes a crash
 * text file, schedules an alarm that relaunches the splash or error-log screen 100 ms later, and
 * exits. shutdown(true) releases the shared singletons before exiting; static data-binding
 * adapters load images with Glide.
 */
package com.sellarel;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.databinding.BindingAdapter;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.StatisticConfig;
import com.sellarel.cloud.dialog.ErrorLogActivity;
import com.sellarel.cloud.login.ActivitySplashScreen;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.base.youzan.YouzanManager;
import com.sellarel.component.GlideCircleTransform;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ActivityState;
import com.sellarel.framework.network.Callback;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * {@link ApplicationCloud} 程序入口、或称为上下文。
 */
public class ApplicationCloud extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

    /**
     * Holds the ForegroundTracker registered in onCreate, so releaseResources can unregister it
     * and null it out; a second release then skips it.
     */
    private Application.ActivityLifecycleCallbacks callback;

    public static final String TAG = ApplicationCloud.class.getSimpleName();
    /**
     * onCreate sets this to false on the main-process path.
     */
    public static boolean initialized;

    @Deprecated
    public static boolean legacyFlag = false;

    /** 为true时，胎心记录翻页前不整理未完成的记录 */
    public static boolean skipUndoneCheck = false;

    /** 正在测量（测量页进行中） */
    public static boolean isMeasuring = false;

    @Deprecated
    public static int actionBarHeight;

    /**
     * Returns null until onCreate has run in the main process. In other processes it stays null,
     * so callers such as getResourceString and CloudImageLoader need the main process.
     */
    public static ApplicationCloud getInstance() {
        return instance;
    }

    /**
     * 屏幕宽高（像素）
     */
    @Deprecated
    public static int screenWidth, screenHeight;

    public static String getResourceString(int stings) {
        return getInstance().getString(stings);
    }

    /**
     * Assigned only inside the main-process branch of onCreate.
     */
    private static ApplicationCloud instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files while the base context is attached, before onCreate runs,
        // so classes from secondary dex files can load afterwards.
        MultiDex.install(this);
    }

    @SuppressLint("NewApi")
    protected void enableStrictMode() {
        // 如果是调试模式，则开启一些StrictMode
        if (AppConfig.DEBUG) {

            // The thread and VM policies detect all violations but only log them, so a violation
            // is reported without crashing the debug build.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        }
    }

    private void initStatistics() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflectively clears ViewConfiguration's cached permanent-menu-key flag, so the
            // framework treats the device as having no hardware menu key. Any reflection failure,
            // such as a missing field, is swallowed and statistics setup continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
        // Statistics are initialized before anything else in onCreate, so the total_open event is
        // counted once for each main-process start.
        StatisticManager.init(this, new StatisticConfig());
        StatisticManager.countEvent("total_open");
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        CrashReport.setIsDevelopmentDevice(context, false);
        String packageName = context.getPackageName();
        // The process name decides whether the crash SDK uploads reports from this process; see
        // the strategy below.
        String processName = readProcessName(android.os.Process.myPid());

        CrashReport.CrashHandleCallback callback = new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStacktrace) {
                LinkedHashMap<String, String> map = new LinkedHashMap();
                // Crash type 4 is tagged ANR in the key/value map. Every other type gets an empty
                // map.
                if (crashType == 4) {
                    map.put("crashType", "ANR");
                }
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStacktrace) {

                byte[] extraData = null;

                try {
                    // The same ANR/Other label is attached as UTF-8 bytes of extra data. If
                    // encoding throws, null is returned.
                    String data = "crashType:" + (crashType == 4 ? "ANR" : "Other");
                    return data.getBytes("UTF-8");
                } catch (Exception e) {

                }

                return extraData;
            }
        };

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setCrashHandleCallback(callback);
        // Upload is enabled when the process name could not be read, or when it equals the package
        // name. A process such as "pkg:DefenderService" does not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, strategy);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. Returns null if the file cannot be read or is
     * empty.
     */
    private static String readProcessName(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            // cmdline ends in NUL characters, and trim strips them because NUL is at or below the
            // space character, so "pkg\0" becomes "pkg".
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

    @SuppressWarnings("deprecation")
    private void setAppLocale(Locale desiredLocation) {
        // A null argument falls back to the current JVM default locale.
        if (desiredLocation == null) {
            desiredLocation = Locale.getDefault();
        }
        Locale.setDefault(desiredLocation);
        Configuration conf = getResources().getConfiguration();
        // Below API 17 the given locale is written into the configuration field. From API 17 the
        // configuration is set to Locale.CHINA, the same value every caller here passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.locale = desiredLocation;
        } else {
            conf.setLocale(Locale.CHINA);
        }
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate() {

        // Application.onCreate runs in every process of the app. Only the process named
        // com.sellarel.pregnancy gets the full setup; the service processes log and return before
        // any other step.
        String processName = ActivityState.getProcessName(this, android.os.Process.myPid());
        // Application.onCreate runs once in each process. Only the main process performs the setup
        // below; the other two branches log and return early.
        if (TextUtils.equals(processName, "com.sellarel.pregnancy")) {
            initStatistics();
            enableStrictMode();
            // super.onCreate is called after statistics and StrictMode setup, and only on this
            // branch.
            super.onCreate();
            ViewTarget.setTagId(R.id.glide_view_target_tag);
            setAppLocale(Locale.CHINA);
            // The instance is stored before the database, crash, measurement and network helpers
            // are initialized, so code that calls getInstance during their setup finds it set.
            instance = this; // 保存Instance

            // 实例化uncaughtExceptionHandler松耦合的方式，意味着在重启的时候，系统环境必须已经就绪
            Thread.setDefaultUncaughtExceptionHandler(this);

            CloudDatabaseHelper.init(this);

            initCrashReport();
            MeasureHelper.init(this);

            callback = new ForegroundTracker();
            registerActivityLifecycleCallbacks(callback);

            startMeasureService();

            initialized = false;

            // When the request factory reports success, the callback starts MeasureManager with
            // the application context.
            RequestFactory.init(this, "2.1.6.1", new Callback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(JSONObject json) {
                    MeasureManager.getInstance().start(getApplicationContext());
                }
            });

            // 获取当前的显示信息到内存
            measureDisplay();

            YouzanManager.getInstance().

                    init(this);

        } else if (processName.contains(":MediaPlayerService")) {
            Logger.info(TAG, processName + ":忽略初始化");
            return;
        } else if (processName.contains(":DefenderService")) {
            Logger.info(TAG, processName + ":忽略初始化");
            return;
        } else {
            Logger.warn(TAG, processName + ":忽略初始化<未知第三方独立进程>");
            return;
        }

    }

    /**
     * Starts MMeasureService each time the main process is created.
     */
    private void startMeasureService() {

        startService(new Intent(this, MMeasureService.class));
    }

    @Deprecated
    @SuppressLint("NewApi")
    private void measureDisplay() {
        Display dis = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // From API 14 the size comes from getSize into a Point; older devices use the deprecated
        // width and height getters. Either way, the values are cached in the static screenWidth
        // and screenHeight fields.
        if (isSdkAtLeast(14)) {
            Point point = new Point();
            dis.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = dis.getWidth();
            screenHeight = dis.getHeight();
        }

    }

    /**
     * 关闭程序
     *
     * @param system 如果是true则释放资源并退出进程，否则只请求垃圾回收。
     */
    public void shutdown(boolean system) {

        // With true, shared resources are released before System.exit(0). With false, the process
        // stays alive and only garbage collection is requested.
        if (system) {
            // 提前关闭一些资源
            releaseResources();

            System.exit(0);
        } else {
            System.gc();
        }

    }

    /**
     * Tears down the services set up in onCreate, plus the image loader, ending with the lifecycle
     * callback. The null check makes a repeated call skip the unregister.
     */
    private void releaseResources() {
        YouzanManager.getInstance().logout(this);
        AccountProxy.getInstance().unregisterEventBus();
        CloudDatabaseHelper.unInit();
        MeasureHelper.destroy();
        RequestFactory.destroy();
        CloudImageLoader.release();
        if (callback != null) {
            unregisterActivityLifecycleCallbacks(callback);
            callback = null;
        }
    }

    /**
     * 实例化异常 {@link Thread.UncaughtExceptionHandler} 以便于接管应用程序崩溃的接口
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A release build that is not in developer mode relaunches the splash screen. Debug or
        // developer mode relaunches ErrorLogActivity with the crash report. In both cases the
        // crash is saved to a file first.
        if (!AppConfig.developerMode && !AppConfig.DEBUG) {
            handleException(ex);
            restartToSplash();
        } else {
            // 调试模式
            handleException(ex);
            restartWithErrorLog(ex);
        }

        // Exiting kills the crashed process. The alarm set just before is owned by the system, so
        // it still fires and starts a fresh process.
        System.exit(0);
        System.gc();
    }

    /**
     * Passes the full crash report, header plus stack traces, to ErrorLogActivity under the
     * "stackLog" extra, and schedules it 100 ms from now.
     */
    private void restartWithErrorLog(Throwable ex) {
        Intent intent = new Intent(getApplicationContext(), ErrorLogActivity.class);
        intent.putExtra("stackLog", buildCrashReport(ex));
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 1);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.RTC uses wall-clock time and does not wake the device. The 100 ms delay
        // leaves time for System.exit to run before the activity starts.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
    }

    private void restartToSplash() {
        Intent intent = new Intent(getApplicationContext(), ActivitySplashScreen.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 1);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
    }

    /**
     * @return true:处理了异常信息；否则返回false。
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is ignored: no device info is collected and no file is written.
        if (ex == null) {
            return false;
        }
        // Device info must be collected before saveCrashLog, because the saved file's header is
        // built from crashInfo.
        collectCrashInfo(getApplicationContext());
        saveCrashLog(ex);
        return true;
    }

    /**
     * 用来存储设备信息和异常信息
     */
    private Map<String, String> crashInfo = new HashMap<String, String>();

    /**
     * 收集设备参数信息
     */
    private void collectCrashInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                crashInfo.put("versionName", versionName);
                crashInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorWithThrowable(TAG, "an error occured when collect package info", e);
        }
        // Reads every static field declared on Build, for example MODEL or SDK_INT, and stores it
        // under the field's name. A field whose value is null throws on toString; it is logged and
        // skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                crashInfo.put(field.getName(), field.get(null).toString());
                Logger.trace(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    private String buildCrashReport(Throwable ex) {
        // The report is the key=value header lines followed by the stack trace text.
        return (new StringBuffer().append(buildHeaderText()).append(stackTraceToString(ex)).toString());
    }

    private String buildHeaderText() {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : crashInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }
        return sb.toString();
    }

    private String stackTraceToString(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Prints the throwable's own trace, then the trace of each cause in its chain, one after
        // another.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        return writer.toString();
    }

    /**
     * Gives file-name-safe timestamps such as year-month-day-hour-minute-second joined by dashes,
     * with no colons or spaces.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称, 写入失败时为null
     */
    private String saveCrashLog(Throwable ex) {
        String fileName = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The formatted time is followed by the raw millisecond timestamp. This keeps two
            // crashes within the same second from sharing a file name.
            fileName = "crash-" + time + "-" + timestamp + ".txt";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The file goes under <external storage>/<package name>/log/, and the directories
                // are created when absent. If external storage is not mounted, the write is
                // skipped.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + getPackageName() + File.separator + "log" + File.separator;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    // The file is closed in finally even when the write throws. The exception then
                    // reaches the outer catch, which logs it and returns null.
                    fos.write(buildCrashReport(ex).toString().getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "an error occured while writing file...", e);
            fileName = null;
        }
        return fileName;
    }

    /**
     * SDK版本兼容工具
     */
    public static boolean isSdkAtLeast(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    /**
     * The locale is reapplied after each configuration change, so a system language change cannot
     * switch the app's resources away from Chinese.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setAppLocale(Locale.CHINA);
    }

    /**
     * Data-binding adapter for the bind:avatar attribute. It loads the URL with Glide through a
     * circle transform. Any exception during the load setup is printed rather than thrown.
     */
    @BindingAdapter("bind:avatar")
    public static void loadAvatar(ImageView view, String headUrl) {
        try {
            Glide.with(view.getContext()).load(headUrl)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(view.getContext())})
                    .into(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same as the avatar adapter for bind:image, but without the transform.
     */
    @BindingAdapter("bind:image")
    public static void loadImage(ImageView view, String headUrl) {
        try {
            Glide.with(view.getContext()).load(headUrl).into(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
