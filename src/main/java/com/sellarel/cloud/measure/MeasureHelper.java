/*
 * Singleton that binds to MMeasureService and talks to it through Messengers. init stores the
 * context and binds; once the service connects, the start methods and request methods send
 * Messages with a command in what, the device type in arg1, and a parameter in arg2 or a tag
 * packed into arg1. Replies come back through replyMessenger into the handler, which passes each
 * one to every listener registered with addListener2. Commands sent before the service connects
 * are dropped silently. Commands that go through sendMessage are also dropped until startMeasure
 * or startMeasureWithTag has set the device. destroy unbinds, and a later init binds again.
 */
package com.sellarel.cloud.measure;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.cloud.base.util.BluetoothLeSupport;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.temperature.TemperatureData;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li> {@link #addListener2(MeasureMessageListener)}
 * <li> {@link #removeListener2(MeasureMessageListener)}
 * <li> {@link #getInstance()}  手动调用
 * <li> {@link #init(Context)}  手动调用
 * <li> {@link #destroy()}
 * </ul>
 */
public class MeasureHelper {

    // ----------------------------------------------------
    // 静态初始化
    private static MeasureHelper instance;
    private static String tag = "MeasureHelper";

    /**
     * 单例模式
     */
    public synchronized static MeasureHelper getInstance() {
        // The method is synchronized, so concurrent first callers still create only one instance.
        if (null == instance) {
            instance = new MeasureHelper();
        }
        return instance;
    }

    /**
     * 手动调用
     */
    public static void init(Context context) {
        // bindService and unbindService both use this context, so init must run first. If destroy
        // is called before init, it does nothing, because serviceConnection is still null.
        getInstance().context = context;
        getInstance().bindService();
        Log.i(tag, "+init()");
    }

    public static void destroy() {
        getInstance().unbindService();
    }

    /**
     * 用于通知Service
     */
    Messenger serviceMessenger;
    /**
     * Guards listeners in add, remove and dispatch.
     */
    final Object listenerLock = new Object();
    // 当前设备
    private CloudDevice device = null;
    // 接收Service消息的Messager
    private Messenger replyMessenger;

    private Context context;
    private ServiceConnection serviceConnection;

    // -----------------------------------------------------------------
    // 分割线
    // -----------------------------------------------------------------
    private ServiceConnection getServiceConnection() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Log.e("MeasureActivity", "onServiceConnected");
                    // From here on, sendMessage and sendDeviceMessage actually deliver. Before
                    // this they drop every command.
                    serviceMessenger = new Messenger(service);
                }

                public void onServiceDisconnected(ComponentName className) {
                    serviceMessenger = null;
                    Log.e("MeasureActivity", "onServiceDisconnected");
                }
            };
        }
        return serviceConnection;
    }

    private void bindService() {
        if (serviceMessenger == null) {
            // The service replies to this Messenger, which delivers into handler.handleMessage.
            replyMessenger = new Messenger(handler);
            Intent intent = new Intent();
            intent.setClass(context, MMeasureService.class);
            // BIND_AUTO_CREATE creates the service if it is not already running.
            context.bindService(intent, getServiceConnection(), Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindService() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            // This is cleared here because an explicit unbind does not call onServiceDisconnected.
            // Nulling the connection makes the next init create a new one.
            serviceMessenger = null;
            serviceConnection = null;
        }
    }

    // -----------------------------------------------------------------
    // 分割线
    // -----------------------------------------------------------------
    /**
     * 接收来自测量Service端的命令。
     */
    private Handler handler = new Handler() {
        // A no-argument Handler uses the Looper of the thread that constructed the singleton. Each
        // message goes to every listener under the lock. A listener's exception is swallowed, so
        // the remaining listeners still receive the message.
        public void handleMessage(android.os.Message msg) {
            synchronized (listenerLock) {
                if (listeners.size() <= 0)
                    return;
                for (MeasureMessageListener listener : listeners) {
                    try {
                        listener.onMessage(msg);
                    } catch (Exception e) {
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    // -----------------------------------------------------------------
    // 分割线
    // -----------------------------------------------------------------

    /**
     * 接收Service消息的监听器列表
     */
    List<MeasureMessageListener> listeners = new ArrayList<>();

    /**
     * 添加监听器
     */
    public void addListener2(MeasureMessageListener listener) {
        synchronized (listenerLock) {
            // The contains check makes repeated adds of an equal listener a no-op.
            if (!listeners.contains(listener)) {
                Log.i(tag, "+addListener():" + listener.hashCode());
                listeners.add(listener);
            }
        }
    }

    public void removeListener2(MeasureMessageListener listener) {
        synchronized (listenerLock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                Log.i(tag, "+removeListener():" + listener.hashCode());
            }
        }
    }

    // -----------------------------------------------------------------

    public void startMeasure(CloudDevice model, String deviceTag) {
        this.device = model;
        int currentDeviceTag = model.getDeviceTagIntValue();
        // The tag argument is 0 when deviceTag is empty or exactly ":". Otherwise it is the
        // device's own int tag. The deviceTag string itself travels as obj.
        sendDeviceMessage(model, 1, model == null || TextUtils.equals(":", deviceTag) || TextUtils.isEmpty(deviceTag) ? 0 : currentDeviceTag, deviceTag);
    }

    public void startMeasureWithTag(CloudDevice cloudDevice, String macAddress, int tag) {
        this.device = cloudDevice;
        // Here the caller chooses the tag directly, and the MAC string travels as obj.
        sendDeviceMessage(cloudDevice, 1, tag, macAddress);
    }

    public void requestStart() {
        sendCommand(2, 1);
    }

    /**
     * 停止命令
     */
    public void requestStop() {
        sendCommand(2, 2);
    }

    /**
     * This sends the same command and parameter as requestStop, so the service receives identical
     * messages for both.
     */
    public void requestCancel(){
        sendCommand(2, 2);
    }
    /**
     * 暂停命令
     */
    public void requestPause() {
        sendCommand(2, 3);
    }

    /**
     * 记录一下内存数据
     */
    public void record() {
        sendCommand(2, 6);
    }

    /**
     * 和 Pause命令相同
     */
    public void requestSave() {
        sendCommand(2, 3);
    }

    /**
     * 同步至云端
     */
    public void requestSync() {
        sendCommand(2, 5);
    }

    /**
     * 发送删除所有命令
     */
    public void deleteAll() {
        // The count is stored in the shared TemperatureData instance before command 7 is sent.
        // deleteOne differs only in storing 1.
        TemperatureData.getInstance().setDeleteNumber(255);
        sendCommand(2, 7);

    }
    /**
     * 删除上一条数据
     */
    public void deleteOne(){
        TemperatureData.getInstance().setDeleteNumber(1);
        sendCommand(2, 7);
    }

    /**
     * 请服务报告当前设备的状态（回送what 100）
     */
    public void requestStatus() {
        sendCommand(4, 0);
    }

    /**
     * 发送断开设备命令
     */
    public void requestClose() {
        sendCommand(2, 4);
    }

    // -----------------------------------------------------------------
    // 分割线
    // -----------------------------------------------------------------

    public void requestFinish() {
        sendCommand(3, 0);
    }

    // -----------------------------------------------------------------
    // 分割线
    // -----------------------------------------------------------------
    private void sendCommand(int cmd, int param) {
        sendMessage(cmd, param, null);
    }

    // arg1为设备类型，arg2为命令参数
    private void sendMessage(int cmd, int param, Object obj) {
        // Both checks are needed: a connected service, and a device set by a start method.
        // getDeviceType reads that device. Messages sent through here carry no tag.
        if (serviceMessenger != null && device != null) {
            // The message comes from the pool, and its what value is overwritten on the next line.
            Message message = Message.obtain(null, 0);
            message.what = cmd;
            message.arg1 = getDeviceType();
            message.arg2 = param;
            message.obj = obj;
            message.replyTo = replyMessenger;
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // arg1的高16位为设备Tag，低16位为设备类型
    private void sendDeviceMessage(CloudDevice model, int cmd, int deviceTag, Object obj) {
        // Only the connection is checked here, because both callers assign device just before
        // calling. arg2 is not set, so the message carries no command parameter.
        if (serviceMessenger != null) {
            Message message = Message.obtain(null, 0);
            message.what = cmd;
            // For example, tag 3 and type 13 give (3 << 16) | 13 = 196621. This only decodes
            // cleanly when the type fits in 16 bits.
            message.arg1 = (deviceTag << 16) | getDeviceType();
            message.obj = obj;
            message.replyTo = replyMessenger;
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设备的父类型。不支持BLE时，类型13回退为类型1。
     */
    private int getDeviceType() {
        int deviceType = device.getParentTypeIntValue();
        // When BLE is missing, the BFactory flag is set to false on every call, not just once.
        if (!BluetoothLeSupport.hasBluetoothLe()) {
            BFactory.setBleSipport(false);
            if (deviceType == 13) {
                deviceType = 1;
            }
        }
        return deviceType;
    }
}
