/*
 * A bound Android service takes client requests as Messages through a Messenger and runs a
 * connection state machine for each parent device type. Each message's arg1 carries a parent
 * device code and a child device code. These are mapped to DeviceType values, and the current
 * State is read from mStateMap. The handler first runs the commands that ignore state (what 3, 4
 * and 73) and then switches on that state. From there it calls search, research, open, close and
 * closeEx, which get IDiscovery and IWorker objects from BFactory and keep them in the shared
 * mDiscovery and mWorker fields. Results go back through replyTo to the client whose replyTo
 * messenger was captured, mostly as what 100 with a device code in arg1 and a status in arg2.
 */
package com.sellarel.mcloud.background;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.abHelper.IWorker;
import com.sellarel.mcloud.background.audio.AudioDiscovery;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MMeasureService extends Service {

    /**
     * The single active discovery, shared by every device type in mStateMap. search, research and
     * open replace it, cancelSearch nulls it, and the handler re-fetches it for the message's
     * parent type whenever that type has a non-DISCONNECTED entry.
     */
    IDiscovery mDiscovery;
    /**
     * The single active worker. It is set by open through BFactory.getWorker and by the handler
     * through fetchWorker, and closeEx nulls it after uninit; the OPENED commands 2, 5 and 6 reach
     * it only while it is non-null.
     */
    IWorker mWorker;

    /**
     * Timeouts in milliseconds that open passes to mWorker.init: PROBE_TIMEOUT when the request's
     * filter is used directly as an address, CONNECT_TIMEOUT when the address came from a scan
     * result or a FOUND request.
     */
    public static final int PROBE_TIMEOUT = 10000;    //10s
    public static final int CONNECT_TIMEOUT = 15 * 1000;    //15s
    public static final int CLOSE_DEV = 5 * 1000;    //5s;

    protected static final String TAG = "MClientService";
    /**
     * Client that receives replies. It is captured from the first message carrying replyTo while
     * this is null and cleared in onUnbind; replyTo does nothing while it is null.
     */
    Messenger replyMessenger = null;
    /**
     * Wraps mHandler, so client messages run on the looper of the thread that created the service;
     * onBind and onRebind each build a new instance.
     */
    private Messenger messenger = null;

    private NotificationManager nm;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Per-parent lifecycle. A type with no map entry counts as DISCONNECTED, and the request what
     * 1 moves it to PROBING or SEARCHING. A scan match leads to FOUND, RESEARCH or OPENING,
     * PROBING and OPENING become OPENED on what 1012, and closeEx returns it to DISCONNECTED.
     */
    public enum State{
        DISCONNECTED,
        PROBING,
        SEARCHING,
        FOUND,
        RESEARCH,
        OPENING,
        OPENED
    };
    /**
     * Keyed by parent DeviceType, with at most one DeviceInfo per parent; close removes an entry,
     * while closeEx only resets it to DISCONNECTED and leaves it in place.
     */
    Map<DeviceType, DeviceInfo> mStateMap = new HashMap<DeviceType, DeviceInfo>();    //mStateMap可以理解为多个devInfo对象;
    @Override
    public void onCreate() {
        Log.i(TAG, "MMeasureService Version V1.0.13@2017_03_21");
        // The same mHandler that serves client requests is handed to BFactory, which is why the
        // state switch below also handles result codes such as 12288, 12289 and 1012 alongside
        // client commands.
        BFactory.setCallback(this, mHandler);    //设置BFactory回调
        // The wake lock is taken at creation, so the CPU stays awake from service start until the
        // first closeEx or onDestroy, not only while a device is open.
        acquireWakeLock();
        super.onCreate();
    }

    public void onDestroy() {
        Log.i(TAG, "MMeasureService destroy");
        // Releases the wake lock only if it is held; device entries, the worker and the discovery
        // are not closed here.
        releaseWakeLock();
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        Log.i(TAG, "MMeasureService onBind");
        // Each bind builds a fresh Messenger on the same handler, so every client shares one state
        // map and one reply target.
        messenger = new Messenger(mHandler);
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {    //onStartCommand()在该组件（服务等）开始时调用
        Log.i(TAG, "MMeasureService onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }

    public void onRebind(Intent intent) {
        Log.i(TAG, "MMeasureService onRebind");
        messenger = new Messenger(mHandler);
        super.onRebind(intent);
    }

    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "MMeasureService onUnbind");
        // Dropping the reply target lets the next message that carries replyTo claim replies;
        // returning true asks the system to call onRebind for later binds.
        replyMessenger = null;
        return true;
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // remember the client messenger for replies
            if (replyMessenger == null && msg.replyTo != null) {
                // Only the first non-null replyTo is kept; replyTo from later clients is ignored
                // until onUnbind clears this field.
                replyMessenger = msg.replyTo;
            }

            DeviceType childType, parentType;
            DeviceInfo info;
            State state;
            int status;

            // arg1 packs two codes: the low 8 bits give the parent and arg1 >> 16 gives the child,
            // and bits 8 to 15 are ignored. For example, arg1 0x00030002 gives parent 2 and child
            // 3, while arg1 0x02 gives child 0, so the child recorded for parent 2 by setChild in
            // open is looked up instead.
            int parenttype = msg.arg1 & 0xFF;
            int childType1 = msg.arg1 >> 16;
            if (childType1 == 0) {
                childType1 = BFactory.getChild(parenttype);
            }
            Log.i(TAG, "parenttype =========== " + parenttype+"map="+mStateMap);
            Log.i(TAG, "childType =========== " + childType1);
            parentType = BFactory.getDeviceEnum(parenttype);
            childType = BFactory.getDeviceEnum(childType1);
            // This state snapshot is taken before the command switch runs, so the state switch
            // below dispatches on the state as it was when the message arrived, even if case 3 has
            // just closed the device.
            state = getState(parentType);
            info = mStateMap.get(parentType);

            Log.e(">>>>>", "class parentDevType : " + parentType);
            Log.e(">>>>>", "class mStateMap : " + mStateMap);
            Log.e(">>>>>", "class Servuce : " + MMeasureService.this);
            Log.e(">>>>>", "class Handle : " + this);
            Log.e(">>>>>", "mapSize = " + mStateMap.size());
            Log.e(">>>>>", "---------------------------------------------");
            // Because mDiscovery and mWorker are shared across devices, they are re-pointed at
            // this message's parent and child before any state handling whenever the parent has an
            // active entry.
            if (info != null && info.mDeviceState != State.DISCONNECTED) {
                mDiscovery = BFactory.getDiscovery(parentType);
                mWorker = BFactory.fetchWorker(BFactory.getDeviceEnum(childType1));
            }
            Log.i(TAG, "[connect] recv request=" + msg.what + ", dev = " + parenttype + ", state ="
                    + state + ",cmd=" + msg.arg2 + ", mSearching=" + msg.obj + "+" + MMeasureService.this);
            switch (msg.what) {
                case 3:    //如果发送的消息是关闭设备
                    if (info != null && info.mDeviceState == State.OPENED) {    //排除devInfo为空，或者正在添加设备的情况
                        // The client is told 1014 only when the device was OPENED; close then runs
                        // whatever the state, removing the map entry and releasing the worker and
                        // discovery.
                        replyTo(100, BFactory.getDeviceNum(info.mDeviceTypeParent), 1014, info.mDeviceAddr);
                    }
                    close(parentType);//传递参数档前设备对象
                    BFactory.closeWorker(childType);//关闭工作状态
                    break;

                case 4://如果发送消息是检测状态
                    // Reply arg1 is 0 when the parent has no entry. For example, an OPENED device
                    // replies with its device number, status 1012 and its address, while a
                    // SEARCHING device replies with 1002 and an empty string.
                    int dev = (info == null) ? 0 : BFactory.getDeviceNum(parentType);    //返回parentType在BFactory中对应的int值
                    status = getStatus(parentType);
                    String reportObj = "";
                    if (status == 1012) {
                        reportObj = info.mDeviceAddr;
                    }
                    replyTo(100, dev, status, reportObj);
                    break;

                case 73:
                    // Only acts when both args are 0xFF, which also decodes to parent code 255.
                    // sendEmptyMessage posts 1014 or 1013 back to this same handler as a new what,
                    // and the case then falls into default, which only breaks.
                    if (msg.arg1 == 0xFF && msg.arg2 == 0xFF) {
                        status = (state == State.OPENED) ? 1014 : 1013;
                        sendEmptyMessage(status);
                    }
                default:
                    break;
            }

            Log.i(TAG, "state machine operation "+state);
            // state machine operation
            switch (state) {

                // No entry, or an entry reset by closeEx, lands here; a null parentType (an
                // unmapped code) stops handling before any map access.
                case DISCONNECTED:

                    if( parentType == null ) {
                        return;
                    }

                    switch (msg.what) {

                        case 1:
                            // create device info
                            info = new DeviceInfo();
                            // A connect request always builds a fresh DeviceInfo that replaces any
                            // previous entry; msg.obj is the filter string and may be null.
                            info.mDeviceTypeParent = parentType;
                            info.mDeviceTypeChild = childType;
                            info.mDeviceState = State.DISCONNECTED;
                            info.mDeviceFilter = ((String) msg.obj);
                            mStateMap.put(parentType, info);
                            mDiscovery = BFactory.getDiscovery(parentType);
                            if (mDiscovery == null) {
                                notSupport(parentType);
                                return;
                            }

                            // start connect flow
                            if (mDiscovery.isProbable(info.mDeviceFilter)
                                    || BFactory.getChannelType(childType) == BFactory.ChannelType.BT_2) {
                                // On this path the filter itself is treated as the device address,
                                // so open runs with the short PROBE_TIMEOUT and no scan takes
                                // place. Otherwise a scan filtered by that string is started and
                                // the state becomes SEARCHING.
                                info.mDeviceAddr = info.mDeviceFilter;
                                open(parentType, childType, info.mDeviceAddr, PROBE_TIMEOUT);
                                info.mDeviceState = State.PROBING;
                                mStateMap.put(parentType, info);
                                Log.i(TAG, "probe" + info.mDeviceAddr);
                            } else {
                                search(parentType, info.mDeviceFilter);
                                info.mDeviceTypeParent = parentType;
                                info.mDeviceTypeChild = childType;
                                info.mDeviceState = State.SEARCHING;
                                mStateMap.put(parentType, info);
                                Log.i(TAG, "search" + info.mDeviceFilter);
                            }
                            break;
                        case 12288: {    //如果已发现设备
                            Log.i(TAG, "result return" + msg.obj + "state =" + state);
                            // A scan result is acted on here only while the current discovery is
                            // an AudioDiscovery. The whole result string is used as the address,
                            // without stripping any prefix before '|', and the entry moves
                            // straight to OPENING.
                            if (mDiscovery instanceof AudioDiscovery) {
                                String detail = (String) msg.obj;    //item 转型为string类型
                                HashMap<String, Object> dat = new HashMap<String, Object>();
                                dat.put("detail", detail);    //以detail键存储
                                replyTo(100, parenttype, 1003, dat);
                                String addr=((String) msg.obj);
                                info.mDeviceState = State.FOUND;
                                info.mDeviceAddr = addr;    //将已扫描到的设备地址赋给info
                                open(parentType, childType, info.mDeviceAddr, CONNECT_TIMEOUT);
                                info.mDeviceState = State.OPENING;    //为下一步打开/关闭操作定义状态，方便其他函数调用
                            }
                            break;
                        }
                    }
                    break;

                case PROBING:
                    switch (msg.what) {

                        // The connected reply carries the child code in arg1, not the parent code
                        // used by most other replies.
                        case 1012:
                            info.mDeviceState = State.OPENED;
                            acquireWakeLock();
                            replyTo(100, childType1, 1012, info.mDeviceAddr);
                            Log.i(TAG, "PROBING => BluetoothMessage.msg_socket_connected =" + info.mDeviceAddr);
                            break;

                        // The client gets 1013 for this event, and close then removes the entry.
                        case 1007:
                            replyTo(100, parenttype,
                                    1013, info.mDeviceAddr);
                            close(parentType);
                            break;

                        // When a probe gets 1013, the code falls back to a scan with no filter on
                        // the parent type that BFactory derives from the child code, and the entry
                        // moves to SEARCHING.
                        case 1013:
                            Log.i(TAG, "state return" + state);
                            Log.i(TAG, "info return" + info);

                            if (info != null) {
                                BFactory.setIsSecondSearch(false);
                                search(BFactory.getDeviceEnum(BFactory.getParentType(childType1)), null);
                                info.mDeviceState = State.SEARCHING;    // change state from probing to searching
                            }
                            break;

                        case 1011:
                            replyTo(100, parenttype, 1011, "");
                            break;

                        default:
                            break;
                    }
                    break;
                case SEARCHING:
                    switch (msg.what) {
                        case 12288:
                            // For a scan result, obj is the result string and arg2 its signal
                            // strength. Every result is forwarded to the client as 1003 before
                            // matching, and the state is set to FOUND even if the result does not
                            // match.
                            Log.i(TAG, "SEARCHING result return" + msg.obj + "state =" + state + "DeviceFilter=" + info.mDeviceFilter);
                            HashMap<String, Object> dat = new HashMap<String, Object>();
                            String detail1 = (String) msg.obj;    //返回扫描到msg.obj值
                            dat.put("detail", detail1);    //以detail键存储
                            dat.put("rssi", msg.arg2);    //arg2为信号强弱

                            replyTo(100, parenttype, 1003, dat);
                            String rsp1 = (String) msg.obj;
                            info.mDeviceState = State.FOUND;    //记录为已发现
                            mStateMap.put(parentType, info);    //将parentType元素插入mStateMap

                            // && binds tighter than ||, so this matches when (the filter is longer
                            // than one character and contained in the result) or (the filter is
                            // null or ":" and BFactory allows auto-open for the child). A ":"
                            // filter, with length 1, can only match through the second branch.
                            if(info.mDeviceFilter != null && info.mDeviceFilter.length() > 1 && rsp1.contains(info.mDeviceFilter)	//如果设备信息不为空且匹配成功
                                    || ((info.mDeviceFilter == null || info.mDeviceFilter.equals(":")) && BFactory.isAutoOpen(childType))) {
                                String addr1=rsp1;
                                if( addr1 != null ) {
                                	// The address is the text after the first '|'. For
                                	// "Name|AA:BB:CC:DD:EE:FF" that gives "AA:BB:CC:DD:EE:FF", and
                                	// with no '|', indexOf returns -1, so substring(0) keeps the
                                	// whole string.
                                	int afterIndexOf = addr1.indexOf('|');
                                	addr1 = rsp1.substring(afterIndexOf + 1);
                                }
                            	//如果ChannelType不匹配则进行研究操作(research)
                                if (BFactory.getChannelType(childType) != BFactory.getChannelType(parentType)) {
                                	// With a specific filter and different channel types, handling
                                	// stops here with the state left at FOUND; a later what 1
                                	// carrying a MAC address in FOUND then starts the research.
                                	if( info.mDeviceFilter != null && !info.mDeviceFilter.equals(":") ) {
                                		break;
                                	}
                                	info.mDeviceAddr = addr1;
                                    mDiscovery.cancel();    //扫描到服务设备停止扫描
                                    Log.v(TAG, "send time in MMeasure=" + System.currentTimeMillis());

                                    // The second-search flag makes RESEARCH ignore every 12288
                                    // result until a 1002 clears it. The flag is set before
                                    // research is called so that no result from the new scan is
                                    // acted on early.
                                    BFactory.setIsSecondSearch(true);
                                    research(childType, addr1);    //按子设备类型再次扫描
                                    info.mDeviceState = State.RESEARCH;
                                    mStateMap.put(parentType, info);    //将最新Search情况存入mStateMap
                                } else {
                                    //如果ChannelType匹配则进行open操作
                                    info.mDeviceTypeParent = parentType;
                                    info.mDeviceTypeChild = childType;
                                    info.mDeviceAddr = addr1;
                                    open(parentType, childType, info.mDeviceAddr, CONNECT_TIMEOUT);
                                    info.mDeviceState = State.OPENING;
                                    mStateMap.put(parentType, info);
                                    Log.v(TAG, "State.OPENING, parentType =" + parentType + "state = "+mStateMap.get(parentType).mDeviceState);
                            	}
                            } else {
                            	Log.i(TAG, "info.mDeviceFilter =" + info.mDeviceFilter + ", adrr=" + rsp1+", auto open="+BFactory.isAutoOpen(childType));
                            }
                            break;
                        case 12289:
                        	// A scan that ended without a match forgets the parent's child code,
                        	// so the next request recomputes it. The reason text depends only on
                        	// whether arg2 is 0.
                        	info.mDeviceState = State.DISCONNECTED;
                            BFactory.setChild(parenttype, 0);
                            Log.i(TAG, "result return0|not found");

                            String reason = msg.arg2==0?"phone ble search error":"device not opened|device far away|device connected by other phone";
                            replyTo(100, parenttype, 1006, reason);
                            break;
                        case 1002:
                            // During a second search, 1002 is consumed to clear the flag instead
                            // of being forwarded, so the client sees only the first scan's 1002.
                            if (!BFactory.IsSecondSearch()) {
                                replyTo(100, parenttype, 1002, "");
                            } else {
                                BFactory.setIsSecondSearch(false);
                            }
                            break;
                        case 1008:
                            replyTo(100, parenttype, 1008, "");
                            break;
                        case 1007:
                            info.mDeviceState = State.DISCONNECTED;
                            BFactory.setChild(parenttype, 0);
                            Log.i(TAG, "result return0|not found");
                            replyTo(100, parenttype, 1006, "1|not found");

                            break;
                        default:
                            break;
                    }
                    break;


                case FOUND:

                    if( parentType == null ) {
                        return;
                    }

                    switch (msg.what) {

                        // In FOUND, what 1 carries either a MAC address chosen by the client or
                        // something else. A MAC leads to a research or an open, depending on
                        // whether the child and parent channel types differ, and anything else
                        // restarts the scan with the stored filter.
                        case 1:
                            info.mDeviceTypeParent = parentType;
                            info.mDeviceTypeChild = childType;
                            String rsp = (String) msg.obj;    //强制转换
                            //如果rsp是MAC地址，则进行research或open操作
                            if( rsp != null && BluetoothUtils.isMacAddr(rsp) ) {
                                if (BFactory.getChannelType(childType) != BFactory.getChannelType(parentType)) {
                                    mDiscovery.cancel();
                                    BFactory.setIsSecondSearch(true);
                                    info.mDeviceState = State.RESEARCH;
                                    info.mDeviceFilter = rsp;
                                    info.mDeviceAddr = rsp;
                                    mStateMap.put(parentType, info);
                                    research(childType, rsp);
                                } else {
                                    info.mDeviceAddr = (String) msg.obj;
                                    info.mDeviceState = State.OPENING;
                                    // Updating the local snapshot affects only the final log line,
                                    // because the state switch has already been chosen.
                                    state = info.mDeviceState;
                                    open(parentType, childType, info.mDeviceAddr, CONNECT_TIMEOUT);
                                    mStateMap.put(parentType, info);
                                }
                            } else {
                                Log.i(TAG, "search FOUND");
                                search(parentType, info.mDeviceFilter);
                                info.mDeviceState = State.SEARCHING;
                            }
                            break;
                        case 12288: {
                            Log.i(TAG, "result return" + msg.obj + "state =" + state);
                            HashMap<String, Object> result = new HashMap<String, Object>();
                            String detail = (String) msg.obj;
                            result.put("detail", detail);
                            result.put("rssi", msg.arg2);
                            replyTo(100, parenttype, 1003, result);
                            String rsp2 = (String) msg.obj;
                            //如果rsp2不为空且匹配成功，则进行open操作
                            if (info.mDeviceFilter != null && info.mDeviceFilter.length() > 1 && rsp2.contains(info.mDeviceFilter)
                            		|| ((info.mDeviceFilter == null || info.mDeviceFilter.equals(":")) && BFactory.isAutoOpen(childType))) {
                                String addr = rsp2;
                                addr = addr.substring(addr.indexOf('|') + 1);
                                info.mDeviceTypeParent = parentType;
                                info.mDeviceTypeChild = childType;
                                info.mDeviceAddr = addr;
                                open(parentType, childType, info.mDeviceAddr, CONNECT_TIMEOUT);
                                info.mDeviceState = State.OPENING;
                                mStateMap.put(parentType, info);
                            } else {
                            	Log.i(TAG, "info.mDeviceFilter =" + info.mDeviceFilter + ", adrr=" + rsp2+", auto open="+BFactory.isAutoOpen(childType));
                            }
                            break;
                        }

                        // Unlike SEARCHING's 1007, this path also releases the child's worker in
                        // BFactory before reporting 1006.
                        case 1007:
                        	info.mDeviceState = State.DISCONNECTED;
                            BFactory.setChild(parenttype, 0);
                            Log.i(TAG, "result return0|not found");
                            BFactory.closeWorker(childType);
                            replyTo(100, parenttype, 1006, "1|not found");
                            break;
                        case 12290:
                            // The device stays FOUND and the client gets 1005; no scan or open is
                            // started.
                            info.mDeviceState = State.FOUND;
                            Log.i(TAG, "result return1|found");

                            replyTo(100, parenttype, 1005, "found");
                            break;

                        default:
                            break;
                    }
                    break;

                case RESEARCH:
                    switch (msg.what) {
                        case 12288: {
                        	// Results that arrive while the second-search flag is set are dropped
                        	// without reporting, until a 1002 in this state clears the flag.
                        	if (BFactory.IsSecondSearch()){
								Log.e(TAG, "ble receive repeated...");
								break;
							}
                            Log.i(TAG, "result return" + msg.obj + "state =" + state + "DeviceFilter="+info.mDeviceFilter);
                            HashMap<String, Object> payload = new HashMap<String, Object>();
                            String detail = (String) msg.obj;    //初始化扫描到的设备信息为detail
                            payload.put("detail", detail);    //往map中存入detail
                            payload.put("rssi", msg.arg2);
                            // Here arg1 of the reply is BFactory.getDeviceNum(parentType), not the
                            // raw parent code from msg.arg1 used in SEARCHING and FOUND.
                            replyTo(100, BFactory.getDeviceNum(parentType), 1003, payload);

                            String rsp1 = (String) msg.obj;
                            //如果rsp1不为空且匹配成功，则进行open操作
                            if (info.mDeviceFilter != null && info.mDeviceFilter.length() > 1 && rsp1.contains(info.mDeviceFilter)
                            		|| ((info.mDeviceFilter == null || info.mDeviceFilter.equals(":")) && BFactory.isAutoOpen(childType))) {
                                String addr = rsp1;
                                if( addr != null ) {
                                	addr = rsp1.substring(rsp1.indexOf('|') + 1);
                                }
                                info.mDeviceTypeParent = parentType;
                                info.mDeviceTypeChild = childType;
                                info.mDeviceAddr = addr;
                                open(parentType, childType, info.mDeviceAddr, CONNECT_TIMEOUT);
                                info.mDeviceState = State.OPENING;
                                mStateMap.put(parentType, info);
                            } else {
                            	Log.i(TAG, "info.mDeviceFilter =" + info.mDeviceFilter + ", adrr=" + rsp1+", auto open="+BFactory.isAutoOpen(childType));
                            }
                            break;
                        }
                        case 12289:
                            // Both this case and 12290 open the address saved when the research
                            // started, not one taken from the message; they differ only in whether
                            // the state is stored before or after open.
                            info.mDeviceTypeParent = parentType;
                            info.mDeviceTypeChild = childType;
                            info.mDeviceState = State.OPENING;
                            mStateMap.put(parentType, info);
                            open(parentType, childType, info.mDeviceAddr, CONNECT_TIMEOUT);
                            break;
                        case 12290:
                            info.mDeviceTypeParent = parentType;
                            info.mDeviceTypeChild = childType;
                            open(parentType, childType, info.mDeviceAddr, CONNECT_TIMEOUT);
                            info.mDeviceState = State.OPENING;
                            mStateMap.put(parentType, info);
                            break;
                        case 1002:
                        	// Clearing the flag is the only effect, and it lets the following
                        	// 12288 results reach the matching code above.
                        	BFactory.setIsSecondSearch(false);
                        	break;
                        default:
                            break;
                    }
                    break;

                case OPENING:
                    switch (msg.what) {

                        case 1012:
                            // Unlike PROBING's 1012, this stores the entry again and returns
                            // msg.obj to the client instead of the stored address.
                            info.mDeviceState = State.OPENED;
                            mStateMap.put(parentType, info);
                            acquireWakeLock();
                            replyTo(100, childType1, 1012, msg.obj);
                            Log.i(TAG, "PROBING => BluetoothMessage.msg_socket_connected =" + info.mDeviceAddr);
                            break;

                        case 1007:
                        case 1013:
                            if( info == null || parentType == null ) {
                                return;
                            }

                            String addr = "";
                            // A non-String obj is treated as "", so any failure event whose obj is
                            // not a String is ignored once a stored address exists.
                            if( msg.obj instanceof String ) {
                                addr = (String) msg.obj;
                            }
                            // A failure for a different address than the one being opened is
                            // ignored, so that event cannot tear down this connection. When no
                            // address is stored, no check is made.
                            if( info.mDeviceAddr!=null && !info.mDeviceAddr.equals(addr) ) {
                                Log.e(TAG, "[connect ]msg_socket_connect_failed info.mDeviceAddr="+info.mDeviceAddr+", while addr = "+addr);
                                return;
                            }

                            replyTo(100, parenttype,
                                    1013, addr);
                            close(parentType);

                            break;

                        case 1011:
                            replyTo(100, parenttype, 1011, "");
                            break;

                        default:
                            break;
                    }

                    break;
                case OPENED:
                    switch (msg.what) {
                        case 2:
                            // Commands 2 and 5 need obj to be a HashMap of parameters and pass
                            // arg2 through as the worker's command code; with no worker the
                            // request is dropped silently.
                            if (mWorker != null) {
                                IWorker iWorker = mWorker;
                                @SuppressWarnings("uncheck")
                                HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
                                mWorker.sendTo(msg.arg2, params);
                            }
                            break;
                        case 5:
                            if (mWorker != null) {
                                @SuppressWarnings("uncheck")
                                HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
                                mWorker.sendRelayTo(msg.arg2, params);
                            }
                            break;
                        // Codes 200 and 300 are relayed to the client under the same what, with
                        // arg2 and obj unchanged.
                        case 200:
                            replyTo(200, parenttype, msg.arg2, msg.obj);
                            break;
                        case 300:
                            replyTo(300, parenttype, msg.arg2, msg.obj);
                            break;
                        case 6:
                            if (mWorker != null) {
                                mWorker.cancelRelay(msg.arg2);
                            }
                            break;
                        	
                        case 1014:
                    	case 1007:

                            if( info == null ) {
                                return;
                            }

                            String addr = "";
                            if( msg.obj instanceof String ) {
                                addr = (String) msg.obj;
                            }
                            // When arg2 is 0, the event must name the stored address, or it is
                            // ignored; when arg2 is non-zero, the address check is skipped and the
                            // device is always closed.
                            if( msg.arg2 == 0 && info.mDeviceAddr!=null && !info.mDeviceAddr.equals(addr) ) {
                                Log.i(TAG, "MMeasureService info.mDeviceAddr = " + info.mDeviceAddr+", dev="+addr);
                                return;
                            }
                            // closeEx resets the entry to DISCONNECTED but keeps it in the map.
                            // When arg2 is 0 the discovery is also cancelled and 1014 is reported,
                            // while otherwise 1007 is reported and the discovery is kept.
                            closeEx(info);
                            Log.i(TAG, "MMeasureService bluetooth shut ? = "+msg.arg2);
                            if( msg.arg2 == 0 ) {
                                Log.i(TAG, "MMeasureService devType = " + parentType);
                                if( parentType == null ) {
                                    return;
                                }

                                replyTo(100, BFactory.getDeviceNum(info.mDeviceTypeParent),
                                        1014, addr);
                                cancelSearch(info);
                            } else {
                                replyTo(100, BFactory.getDeviceNum(info.mDeviceTypeParent),
                                        1007, addr);
                            }
                            BFactory.closeWorker(childType);
                    		break;
                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }

            // The entry is checked again because close may have removed it during this message.
            if( mStateMap.get(parentType) != null ) {
            	Log.i(TAG, "[connect] after devType = " + parentType + "old state = " + state + ",state new="
                    + mStateMap.get(parentType).mDeviceState + ", info=" + info+",map="+mStateMap+"-"+MMeasureService.this);
            }
        }
    };

    final void search(DeviceType devType, String filter) {
        // The discovery is looked up for the given type (the parent on every call in this class)
        // and replaces mDiscovery without cancelling the previous one; init runs before each
        // search.
        Log.i(TAG, "search +");
        mDiscovery = BFactory.getDiscovery(devType);
        if (mDiscovery == null) {
            notSupport(devType);
        } else {
            mDiscovery.init(this);
            mDiscovery.search(devType, filter);
            Log.i(TAG, "search -");
        }
    }

    final void research(DeviceType devType, String filter) {
        // Like search, but this calls the discovery's research; the handler passes the child type,
        // with the address as the filter.
        Log.i(TAG, "research +");
        mDiscovery = BFactory.getDiscovery(devType);
        if (mDiscovery == null) {
            notSupport(devType);
        } else {
            mDiscovery.init(this);

            mDiscovery.research(devType, filter);
            Log.i(TAG, "research -");
        }
    }

    final void notSupport(DeviceType devType) {
        // The client gets 1008 with a null obj, and close then removes the map entry keyed by the
        // type passed here, if such an entry exists.
        replyTo(100, BFactory.getDeviceNum(devType), 1008, null);
        close(devType);
    }

    final void open(DeviceType parent, DeviceType devType, String filter, int timeout) {
        // Despite its name, filter is the device address that the worker connects to. The previous
        // discovery is cancelled first, so scanning stops before the connection starts.
        Log.i(TAG, "open +"+filter+",child="+devType);
        if (mDiscovery != null) {
            mDiscovery.cancel();
        }
        mDiscovery = BFactory.getDiscovery(devType);
        if (mDiscovery == null) {
            notSupport(devType);
        } else {
            mDiscovery.init(this);

            // setChild records the child for the parent, so later messages whose child bits are 0
            // resolve to this child. Both it and the notification hook run only when a worker
            // exists.
            mWorker = BFactory.getWorker(devType);
            if (mWorker != null) {
                mWorker.init(filter, timeout);
                BFactory.setChild(BFactory.getDeviceNum(parent), BFactory.getDeviceNum(devType));
                showNotification();//空实现
                Log.i(TAG, "open -");
            }
        }
    }

    final void close(DeviceType devType) {
        Log.i(TAG, "close +");
        // Tears down in order: the worker and wake lock, then the discovery, then the map entry.
        // Every removal goes through the entry's own parent key.
        DeviceInfo info = mStateMap.get(devType);
        if (info != null) {
            closeEx(info);
            cancelSearch(info);
            Log.i(TAG, "mStateMap.remove");
            mStateMap.remove(info.mDeviceTypeParent);
        }
        closeNotification();//空实现
        Log.i(TAG, "close -");

    }

    final void closeEx(DeviceInfo info) {
        Log.i(TAG, "closeEx +");
        // BFactory releases the worker registered under info's child type, and mWorker is nulled
        // so the OPENED commands stop reaching it.
        if (mWorker != null) {
            mWorker.uninit();
            BFactory.closeWorker(info.mDeviceTypeChild);
            mWorker = null;
        }

        // The address is cleared and the state set to DISCONNECTED on the shared object, so the
        // map entry, if still present, reflects this at once. Clearing the child makes later
        // messages look the child up again.
        if( info != null ) {
            info.mDeviceAddr = null;
            info.mDeviceState = State.DISCONNECTED;
            BFactory.setChild(BFactory.getDeviceNum(info.mDeviceTypeParent), 0);
        }
        releaseWakeLock();
        Log.i(TAG, "closeEx -");
    }

    final void cancelSearch(DeviceInfo info) {
        Log.i(TAG, "cancelSearch +");
        // The discovery is cancelled before uninit, and BFactory is told to close the discovery
        // for info's parent type. The filter is cleared even when no discovery is active.
        if (mDiscovery != null) {
            mDiscovery.cancel();
            mDiscovery.uninit(this);
            mDiscovery = null;
            BFactory.closeDiscovery(info.mDeviceTypeParent);
        }
        if( info != null ) {
            info.mDeviceFilter = null;
        }
        Log.i(TAG, "cancelSearch -");        
    }

    final State getState(DeviceType devType) {
        State state;
        Log.i(TAG, "getState +");
        // A missing entry reads as DISCONNECTED, so callers never receive null for a type that has
        // no entry.
        DeviceInfo info = mStateMap.get(devType);
        if (info == null) {
            state = State.DISCONNECTED;
        } else {
            state = info.mDeviceState;
        }
        Log.i(TAG, "^_^ getState -, dev="+devType+", info="+info+",remain size="+mStateMap.size()+"mStateMap="+mStateMap.hashCode());
        return state;
    }

    final int getStatus(DeviceType devType) {
        Log.i(TAG, "getStatus +");
    	
        // 1001 is the result for DISCONNECTED, PROBING, FOUND and RESEARCH. For example, a device
        // in RESEARCH reports 1001, while one in OPENING reports 1011.
        int status = 1001;
        State state = getState(devType);
        switch (state) {
            case SEARCHING:
                status = 1002;
                break;
            case OPENING:
                status = 1011;
                break;
            case OPENED:
                status = 1012;
                break;
            default:
                break;
        }
        Log.i(TAG, "getStatus -");

        return status;
    }

    //send notification message to client
    final int replyTo(int type, int deviceParent, int command, Object object) {
        // Returns 0 on success and also when no client is bound, and -1 only if send throws
        // RemoteException; every handler call ignores the result.
        Log.i(TAG, "replyTo +");
        int res = 0;
        if (replyMessenger != null) {    //有效messenger对象
            Message reply = Message.obtain();
            reply.what = type;
            reply.arg1 = deviceParent;
            reply.arg2 = command;
            reply.obj = object;
            try {
                replyMessenger.send(reply);
            } catch (RemoteException e) {
                res = -1;
                e.printStackTrace();
            }
            Log.i(TAG, "replyTo -");
        }

        return res;
    }

    final void acquireWakeLock() {
        Log.i(TAG, "acquireWakeLock +");
        // The lock is created lazily as a partial wake lock and is not reference counted, so
        // repeated acquire calls from onCreate and each OPENED transition need only one release;
        // acquire is called without a timeout.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            mWakeLock.setReferenceCounted(false);
        }

        mWakeLock.acquire();
        Log.i(TAG, "acquireWakeLock -");
    }

    private void releaseWakeLock() {
        Log.i(TAG, "releaseWakeLock +");
        // The lock is nulled after release, so the next acquireWakeLock creates a new one.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
        Log.i(TAG, "releaseWakeLock -");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification() {
    }


    private void closeNotification() {
    }
}
