/*
 * Keeps one manager per process that drives push on two sides at once: a lazily built local
 * Defender and a remote DefenderServiceConnect obtained by binding DefenderService. getInstance
 * creates the instance and the shared connection callback, and bindDefenderService binds and
 * starts the service. When the service connects, onServiceConnected stores the remote interface,
 * then runs startPush, suspendPush, the optional listener and, when AppConfig.DEBUG is set, a
 * registration lookup. startPush, stopPush and suspendPush act on the local instance first and the
 * remote one second, skipping whichever is unavailable. Remote calls do nothing until the
 * connection callback has fired.
 */
package com.sellarel.cloud.base.defender;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.sellarel.ApplicationCloud;
import com.sellarel.framework.Logger;
import com.sellarel.media.listener.ServiceConnect;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.defender.Defender;
import com.sellarel.mcloud.defender.DefenderService;
import com.sellarel.mcloud.defender.DefenderServiceConnect;
import com.sellarel.mcloud.defender.DefenderServiceConnectStub;

/**
 * 
 * 推送进程管理类<BR>
 * 本类是一个单例，主要用于管理守护进程同Application进程之间的通讯。包括启动，重启等一系列操作，都是通过本类提供的<BR>
 * 
 * <pre>
 * 同时管理本地守护实例和远程守护服务进程。
 * </pre>
 * 
 */

public class DefenderServiceManager {

    /**
     * Assigned only inside the synchronized getInstance, so callers in one process share a single
     * instance.
     */
    private static DefenderServiceManager instance;
    /**
     * Static, so a second initServiceConnection call reuses it; it is built by the creating
     * instance, and its callback writes to that instance's remoteDefender and reads its listener.
     */
    private static ServiceConnection serviceConnection;
    // 默认监听：被触发时开启推送
    private static ServiceConnect defaultListener = new ServiceConnect() {

        // Installed by bindDefenderService(true): once the service connects, pause turns push on
        // through the remote interface, which is non-null at that point because onServiceConnected
        // checks it first.
        @Override
        public void pause() {
            DefenderServiceManager.getInstance().setPushEnabled(true);
        }
    };

    /**
     * Synchronized on the class, so two threads cannot both see null and build two instances.
     */
    public synchronized static DefenderServiceManager getInstance() {

        if (instance == null) {
            instance = new DefenderServiceManager();
            // Called right after construction so serviceConnection exists before
            // bindDefenderService hands it to bindService.
            instance.initServiceConnection();
            Logger.warn(
                    "JPush_Local_Defender_Manager",
                    " DefenderServiceManager#进程："
                            + DefenderServiceManager.class.getSimpleName()
                            + "[" + Process.myPid() + "]创建了实例："
                            + instance.hashCode());
        }

        return instance;
    }

    /**
     * Null until onServiceConnected converts the binder; every method that uses it checks for null
     * first.
     */
    DefenderServiceConnect remoteDefender;
    private Defender defender;
    /**
     * Invoked once per successful connection, after the start and restart calls; null means
     * nothing extra runs.
     */
    ServiceConnect listener;

    void setListener(ServiceConnect listener) {
        this.listener = listener;
    }

    /**
     * 初始化启动服务的进程回调
     */
    synchronized void initServiceConnection() {

        if (serviceConnection == null) {
            Logger.warn("JPush_Local_Defender_Manager",
                    " DefenderServiceManager#进程："
                            + this.getClass().getSimpleName() + "["
                            + Process.myPid() + "]创建维护服务的回调mServiceConnection对象");

            // 服务连接回调
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    // asInterface turns the raw binder into the remote interface; a null result
                    // skips all the follow-up steps.
                    remoteDefender = DefenderServiceConnectStub
                            .asInterface(service);
                    if (remoteDefender != null) {

                        // Start followed by restart; both reach the local instance and, since
                        // remoteDefender is now set, the remote one too.
                        startPush();
                        suspendPush();

                        if (listener != null) {
                            listener.pause();
                        }

                        if (AppConfig.DEBUG) {
                            // The returned id is discarded; the call only runs the lookup.
                            getRegistrationId();
                        }

                    }

                }
            };

        } else {
            Logger.warn(
                    "JPush_Local_Defender_Manager",
                    " DefenderServiceManager#进程："
                            + this.getClass().getSimpleName() + "["
                            + Process.myPid() + "]mServiceConnection"
                            + serviceConnection.hashCode() + "已经存在，跳过重复初始化。");
        }

    }

    /**
     * 绑定并启动守护服务。
     * 
     * @param autoConnect
     *            true=设置默认监听，false=不设置监听
     * @return 总是返回true
     */
    public boolean bindDefenderService(boolean autoConnect) {
        if (autoConnect) {
            Logger.warn(
                    "JPush_Local_Defender_Manager",
                    " DefenderServiceManager#进程："
                            + this.getClass().getSimpleName() + "["
                            + Process.myPid() + "]--->连接维护服务进程>>>启动中，设定自动开启推送");
            // Goes through getInstance so the listener is stored on the singleton whose fields the
            // connection callback reads.
            getInstance().setListener(defaultListener);
        } else {
            getInstance().setListener(null);
            Logger.warn("JPush_Local_Defender_Manager",
                    " DefenderServiceManager#进程："
                            + this.getClass().getSimpleName() + "["
                            + Process.myPid() + "]--->连接维护服务进程>>>启动中");
        }

        // Bind and start are both issued: BIND_AUTO_CREATE creates the service if needed and
        // delivers the binder to the callback, while startService keeps it started apart from this
        // binding.
        Intent serviceIntent = new Intent(ApplicationCloud.getInstance(), DefenderService.class);
        ApplicationCloud.getInstance().bindService(serviceIntent,
                serviceConnection, Context.BIND_AUTO_CREATE);
        ApplicationCloud.getInstance().startService(serviceIntent);
        return true;

    }

    /**
     * 
     * 获得本地监护实例<br>
     * 无法取得Context时返回null。
     * 
     * @return 本地监护实例
     */
    synchronized Defender getDefender() {

        // Returns null without building anything when the application context is missing.
        Context context = ApplicationCloud.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        if (defender == null) {
            defender = new Defender(context);
        }
        // After this check the cached Defender holds the context just read, even if it was built
        // with another one.
        if (defender.getContext() != context) {
            defender.setContext(context);
        }
        return defender;
    }

    public void setPushEnabled(boolean enable) {
        if (remoteDefender != null) {
            try {
                // RemoteException is printed and swallowed, so callers get no signal that the
                // switch failed.
                remoteDefender.switchEnabled(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启使用通知
     */
    public void startPush() {
        // The local start runs before the remote one; a remote failure is only logged and does not
        // undo the local start.
        if (getDefender() != null) {
            getDefender().start();
        }
        if (remoteDefender != null) {
            try {
                remoteDefender.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止使用通知
     */
    public void stopPush() {
        if (getDefender() != null) {
            getDefender().stop();
        }
        if (remoteDefender != null) {
            try {
                remoteDefender.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新开启使用通知
     */
    public void suspendPush() {
        if (getDefender() != null) {
            getDefender().restart();
        }
        if (remoteDefender != null) {
            try {
                remoteDefender.restart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取推送注册信息，本地实例不可用时从远程服务获取
     * 
     * @return 本地或远程返回的结果，均不可用时为null
     */
    public String getRegistrationId() {
        // The remote status is consulted only when getDefender returns null, which happens when no
        // application context is available.
        if (getDefender() != null) {
            return getDefender().getRegistrationId();
        }
        if (remoteDefender != null) {
            try {
                return remoteDefender.getStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 查询推送状态，本地实例不可用时返回false
     */
    public boolean isPushEnabled() {
        // Only the local instance is asked; the remote service is never queried here.
        if (getDefender() != null) {
            return getDefender().isPushEnabled();
        }
        return false;
    }

}
