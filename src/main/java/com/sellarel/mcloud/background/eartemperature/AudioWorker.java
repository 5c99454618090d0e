package com.sellarel.mcloud.background.eartemperature;

import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.dalravik.communicate.AudioMeasureController;
import com.dalravik.communicate.DataAnalyzeCallback;
import com.dalravik.core.AnalyzeResult;
import com.dalravik.core.AudioConfig;
import com.dalravik.core.AudioUtils;
import com.dalravik.core.StatusFormatter;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IWorker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Ear thermometer "mCloud-ET" on the headset jack, through the audio engine of com.dalravik. Opening
 * wakes it with state 1; each reading comes as function 2 with the temperature x10 in two bytes and
 * goes out as what=200, arg2=2, status as the device sent it (high nibble 0 = a reading, else the
 * fault) and detail "36.8" or the status text.
 */
public class AudioWorker extends AudioMeasureController implements IWorker {
	private static final String TAG = "AudioWorker";
	static Handler mHandler;
	private static final DataAnalyzeCallback callback = new DataAnalyzeCallback() {
		@Override
		public void dataAnalyze(AnalyzeResult e) {
			int dev = BFactory.getDeviceNum(DeviceType.TEMPERATURE);
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("status", (int) e.status);
			int command;
			if (e.function == 2) {
				command = 2;
				boolean reading = (e.status & 0xF0) == 0 && e.data != null && e.data.length >= 2;
				int v = reading ? ((e.data[0] & 0xFF) << 8) | (e.data[1] & 0xFF) : 0;
				data.put("detail", reading ? String.format(Locale.US, "%d.%d", v / 10, v % 10)
						: StatusFormatter.format((short) (e.status & 0x0f), (short) (e.status & 0xf0)));
			} else if (e.function == 3) {
				command = 1;
				data.put("detail", AudioUtils.formatId(e.data));
			} else {
				return;
			}
			AudioUtils.sendMessage(TAG, mHandler, 200, dev | dev << 16, command, data);
		}
	};

	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.TEMPERATURE;
		md.deviceId = 3;
		md.childDeviceIds = new int[] { 3 };
		md.channelType = BFactory.ChannelType.AUDIO;
		md.isAutoOpen = true;
		md.workerClass = AudioWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	public AudioWorker(Context context, Handler handler) {
		super(context, handler, callback, TAG);
		mHandler = handler;
		configure();
	}

	@Override
	public void configure() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("测量类型", "EarTemperatureMachine");
		map.put("录音线程优先级", String.valueOf(Process.THREAD_PRIORITY_URGENT_AUDIO));
		AudioConfig.setParameters(map);
	}

	/**
	 * Wakes the thermometer and reports the channel open (1012), as the other audio worker does.
	 */
	@Override
	public int init(String address, int timeout) {
		start(1);
		int dev = BFactory.getDeviceNum(DeviceType.TEMPERATURE);
		AudioUtils.sendMessage(TAG, mHandler, 1012, dev | dev << 16, 0, null);
		return 0;
	}

	@Override
	public int sendTo(int cmd, HashMap<?, ?> params) {
		if (cmd == 1) {
			start(1);
		} else if (cmd == 2 || cmd == 3) {
			stop();
		}
		return 0;
	}

	@Override
	public int sendRelayTo(int cmd, HashMap<?, ?> params) {
		return 0;
	}

	@Override
	public int cancelRelay(int cmd) {
		return 0;
	}

	@Override
	public int uninit() {
		release();
		return 0;
	}
}
