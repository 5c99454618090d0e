/*
 * Static registry that maps device types and numeric ids to MeasureDevice records, filled when the
 * static block runs each worker's loadclass(), which calls registerMeasureDevice. setCallback must
 * run before getDiscovery or getWorker, because a discovery or worker is created with whatever
 * Context and Handler are stored at that moment and then cached on its record. getWorker first
 * makes sure the discovery exists, then builds the worker by reflection with a constructor picked
 * by channel type; closeDiscovery and closeWorker drop the cached objects so the next call
 * rebuilds them. The remaining helpers turn advertised device names and ids into parent and child
 * ids, and hold search flags.
 */
package com.sellarel.mcloud.background.abHelper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.audio.AudioDiscovery;
import com.sellarel.mcloud.background.bglu.BGluWorker;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;
import com.sellarel.mcloud.background.blefetalheart.BleFetalHeartWorker;
import com.sellarel.mcloud.background.bleglucose.BleGlucose;
import com.sellarel.mcloud.background.bloodoxygen.BOWorker;
import com.sellarel.mcloud.background.bloodoxygenall.BOAllWorker;
import com.sellarel.mcloud.background.bloodoxygentwo.BOTWOWorker;
import com.sellarel.mcloud.background.bloodpressure.BPWorker;
import com.sellarel.mcloud.background.bloodpressureall.BPALLWorker;
import com.sellarel.mcloud.background.bloodpressurearm.BPAWorker;
import com.sellarel.mcloud.background.bloodpressuretwo.BPTWorker;
import com.sellarel.mcloud.background.bloodsugar.BloodSugarCommunicater;
import com.sellarel.mcloud.background.bodyfat.BFWorker;
import com.sellarel.mcloud.background.bt.Bluetooth2Helper;
import com.sellarel.mcloud.background.eartemperature.AudioWorker;
import com.sellarel.mcloud.background.ecg.EcgWorker;
import com.sellarel.mcloud.background.ecg2.EcgWorker2;
import com.sellarel.mcloud.background.electricscale.ECWorker;
import com.sellarel.mcloud.background.fetalheart.HrmeasureAudioThread;
import com.sellarel.mcloud.background.idcard.IDCardOperation;
import com.sellarel.mcloud.background.oxygenring.ORWorker;
import com.sellarel.mcloud.background.temperature.TWorker;
import com.sellarel.mcloud.background.urine.UrineWorker;
import com.sellarel.mcloud.background.welfarecard.WelfareWorker;
import com.sellarel.mcloud.background.welfarecardD.WelfareWorkerD;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BFactory {
	private static boolean hadSearchByBLE = true;// 上次传递的是否为BLE搜索
	private static boolean isSecondsearch = false;// 是否为第二次搜索
	private static boolean isSupportBle = true;// 是否支持BLE搜索
	/**
	 * Both stay null until setCallback; objects created before then get null passed in.
	 */
	private static Context mContext;
	private static Handler mCallback;

	// 必须在静态块之前初始化，loadclass() 会注册设备
	private static HashMap<DeviceType, MeasureDevice> mDevices = new HashMap<DeviceType, MeasureDevice>();
	/**
	 * Reverse index from deviceId to type; two registrations with the same id leave only the later
	 * type.
	 */
	private static HashMap<Integer, DeviceType> mDeviceIds = new HashMap<Integer, DeviceType>();
	/**
	 * SerialSort to sibling id; getChild reports 0 for any key never set.
	 */
	private static HashMap<Integer, Integer> childs =new HashMap<Integer, Integer>();
	
	static{
		// When two registrations share a type or id, the one that runs later replaces the earlier
		// in the maps.
		BPWorker.loadclass();
		BFWorker.loadclass();
		ECWorker.loadclass();
		BOWorker.loadclass();
		BOTWOWorker.loadclass();
		BOAllWorker.loadclass();
		BPTWorker.loadclass();//血压2
		BPAWorker.loadclass();//血压3
		BPALLWorker.loadclass();//牵引臂血压
		EcgWorker.loadclass();
		EcgWorker2.loadclass();
		ORWorker.loadclass();
		TWorker.loadclass();
		UrineWorker.loadclass();
		WelfareWorker.loadclass();
		WelfareWorkerD.loadclass();
		BloodSugarCommunicater.loadclass();
		
		AudioWorker.loadclass();
		HrmeasureAudioThread.loadclass();
		IDCardOperation.loadclass();
		BGluWorker.loadclass();
		BleFetalHeartWorker.loadclass();//BLE胎心
		BleGlucose.loadclass();
		
	}

	/**
	 * The two maps are updated independently, so re-registering a type with a new id replaces the
	 * record but leaves the old id still pointing at that type.
	 */
	public static void registerMeasureDevice(MeasureDevice device) {
		mDeviceIds.put(device.deviceId, device.type);
		mDevices.put(device.type, device);
	}

	public static void setCallback(Context context, Handler callback) {
		mContext = context;
		mCallback = callback;
	}
	
	public static void setLastSearchType(boolean isByBLE) {
		hadSearchByBLE = isByBLE;
	}
	
	public static boolean IsLastSearchByBLE() {
		return hadSearchByBLE;
	}
	
	public static void setIsSecondSearch(boolean isSecondsearch) {
		BFactory.isSecondsearch = isSecondsearch;
	}
	

	
	public static boolean IsSecondSearch() {
		return isSecondsearch;
	}
	
	public static void setBleSipport(boolean isSipport) {
		isSupportBle = isSipport;
	}
	
	public static boolean isBleSipport() {
		return isSupportBle;
	}
	
	public static void setChild(int SerialSort,int id) {//记录相同系兄弟设备
		 childs.put(SerialSort, id);
	}
	
	/**
	 * Stores 0 for an unknown key first, so the unboxing on return never meets null.
	 */
	public static int getChild(int SerialSort) {//得到相同系兄弟设备
		if (childs.get(SerialSort) == null)
			childs.put(SerialSort, 0);
		return childs.get(SerialSort);
	}

	public static int getDeviceNum(DeviceType device) {
		MeasureDevice mMeasureDevice = mDevices.get(device);
		// 0 also means "not registered", so callers cannot tell the two apart.
		return mMeasureDevice == null ? 0 : mMeasureDevice.deviceId;
	}

	public static DeviceType getDeviceEnum(int deviceID) {
		return mDeviceIds.get(deviceID);// 根据ID得到 Device
	}

	public static boolean isAutoOpen(DeviceType device) {
		MeasureDevice mDevice = mDevices.get(device);
		// Unregistered types count as auto-open.
		return mDevice == null ? true : mDevice.isAutoOpen;
	}
	
	public static ChannelType getChannelType(DeviceType device) {
		MeasureDevice mDevice = mDevices.get(device);
		return mDevice == null ? null : mDevice.channelType;
	}
	
	/**
	 * Lazy and cached: the first call builds the helper with the current mCallback, later calls
	 * return that same object until closeDiscovery clears it.
	 */
	public static IDiscovery getDiscovery(DeviceType device) {
		MeasureDevice mDevice = mDevices.get(device);
		if (mDevice == null) {
			return null;
		}
		
		if (mDevice.discovery != null) {
			return mDevice.discovery;
		}
		
		mDevice.discovery = createDiscovery(device, mCallback);
		return mDevice.discovery;
	}

	/**
	 * Called only for registered types; the channel type alone chooses between the audio, BLE and
	 * classic Bluetooth helpers, and returns null for any other value.
	 */
	private static IDiscovery createDiscovery(DeviceType type, Handler handler) {
		IDiscovery discovery = null;
		ChannelType channelType = getChannelType(type);
		switch (channelType) {
		case AUDIO:
			discovery = new AudioDiscovery(handler);
			break;
		case BLE:
			discovery = new BluetoothBLEHelper(handler);
			break;
		case BT_2:
			discovery = new Bluetooth2Helper(handler);
			break;
		default:
			break;
		}
		return discovery;
	}
	
	public static void closeDiscovery(DeviceType device) {
		MeasureDevice mDevice = mDevices.get(device);
		if (mDevice != null) {
			mDevice.discovery = null;
		}
	}
	
	/**
	 * Calls getDiscovery before the cache check so a discovery exists even when a worker is
	 * already cached; Bluetooth workers need it as their channel.
	 */
	public static IWorker getWorker(DeviceType type) {
		IDiscovery discovery = getDiscovery(type);
		IWorker worker = fetchWorker(type);
		if (worker != null) {
			return worker;
		}
		
		MeasureDevice device = mDevices.get(type);
		if (device == null) {
			return null;
		}
		
		try {
			ChannelType channelType = getChannelType(type);
			Constructor<?> constructor = null;
			switch (channelType) {
			case AUDIO:
				Class<?>[] audioParam = new Class<?>[] { Context.class, Handler.class };
				// getConstructor finds only a public constructor whose declared parameter types
				// are exactly these.
				constructor = device.workerClass.getConstructor(audioParam);
				device.worker = (IWorker) constructor.newInstance(new Object[] { mContext, mCallback });
				break;
			case BLE:
			case BT_2:
				Class<?>[] btParam = new Class<?>[] { Handler.class, IChannel.class };
				constructor = device.workerClass.getConstructor(btParam);
				// For BLE and BT_2 the discovery object also serves as the worker's IChannel.
				device.worker = (IWorker) constructor.newInstance(new Object[] { mCallback, (IChannel) discovery });
				break;
			default:
				break;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// After any caught reflection failure device.worker stays null, so the caller gets null
		// rather than an exception.
		worker = device.worker;
		return worker;
	}
	
	/**
	 * Read-only lookup; unlike getWorker it never creates anything.
	 */
	public static IWorker fetchWorker(DeviceType type) {
		MeasureDevice device = mDevices.get(type);
		return device == null ? null : device.worker;
	}
	
	/**
	 * Only clears the cached reference; the next getWorker builds a fresh instance.
	 */
	public static void closeWorker(DeviceType device) {
		MeasureDevice mDevice = mDevices.get(device);
		if (mDevice != null) {
			mDevice.worker = null;
		}
	}
	
	/**
	 * Maps a device id to its advertised name, or null for unknown ids. Names ending in "-" or "_"
	 * are treated as prefixes by getChildType: id 6 gives "mCloud-E-", which matches
	 * "mCloud-E-01".
	 */
	public static String getDevName(int typeid ){

		String name = null;
		switch(typeid){
		case 1:  name="mCloud-P";break;
		case 2:  name="mCloud-O";break;
		case 24:name = "BLE-Vivachek";break;
		case 104:name = "Sellarel";break;
		case 6:  name="mCloud-E-";break;
		case 7:  name="EMP-Ui";break;
		case  8:  name="mCloud-T";break;
		case 9:  name="mCloud-W";break;
		case 11:name="mCloud-P4";break;
		case 12:name="mCloud-P41";break;
		case 100:name = "CVR-100B";break;
		case 200:name="mCloud-B";break;
		case 14:name="mCloud-W1";break;
		case 206:name="mCloud-E1-";break;
		case 21:name="mCloud-O4";break;
		case 15:name="mCloud-FH_";break;
		case 23:name="OTC-GLU";break;
		case 13:name="I can't be search";break;
		case 22:name="I can't be search";break;
		case 101:name="Sellarel";break;
		}
		return name;
		
	}
	
	/**
	 * An unknown oldtypeid gives false; a registered parent must have a non-null childDeviceIds,
	 * because its length is read.
	 */
	public static  boolean isChild(int oldtypeid,int nowtypeid){//判断nowtypeid是否为oldtypeid的子设备
		boolean found = false;
		MeasureDevice mDevice = mDevices.get(getDeviceEnum(oldtypeid));
		if(mDevice != null){
			for(int i = 0;i < mDevice.childDeviceIds.length ;i++){
				if(mDevice.childDeviceIds[i] == nowtypeid){
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
    /**
     * Returns typeid unchanged when BLE is off or no parent lists it. Only devices with at least
     * two child ids count, and when several list the same id, the HashMap iteration order decides
     * which parent wins.
     */
    public static int getParentType(int typeid){
            for (Map.Entry<DeviceType, MeasureDevice> entry : mDevices.entrySet() ) {
                    if (!isBleSipport()) {
                            break;
                    }
                    MeasureDevice mDevice = entry.getValue();
                    if( mDevice.childDeviceIds == null || mDevice.childDeviceIds.length <= 1 ){
                            continue;
                    }
                            for(int i = 0;i < mDevice.childDeviceIds.length ;i++){
                                    if(mDevice.childDeviceIds[i] == typeid){
                                    	typeid = getDeviceNum(mDevice.type);
                                            return getDeviceNum(mDevice.type );
                                    }
                            }
            }
            return typeid;
    }
	
	/**
	 * Checks every child id and keeps the last match, or -1. Example: with child ids 11 and 12,
	 * "mCloud-P41" equals getDevName(12) and returns 12, while "mCloud-P4" for 11 needs an exact
	 * match because it ends in neither "-" nor "_". The log shows the last name checked, not
	 * necessarily the one matched.
	 */
	public static int getChildType(DeviceType type_id,String f_name){//以-或_结尾的名称按前缀匹配
		int nowid = -1;
		MeasureDevice mDevice = mDevices.get(type_id);
		if(mDevice != null && f_name != null){
			String name = null;
			for(int i :mDevice.childDeviceIds){
				name = BFactory.getDevName(i);
				if(name != null && ((name.endsWith("-") || name.endsWith("_")) ? f_name.startsWith(name):f_name.equals(name))) nowid = i;
			}
			Log.v("BFactory", "name="+f_name+", label="+name+", id="+nowid);
		}
		return nowid;
    }
	
	/**
	 * Picks both the discovery helper class and the constructor signature used for the worker.
	 */
	public enum ChannelType {
		BT_2, BLE, AUDIO,
	}
}
