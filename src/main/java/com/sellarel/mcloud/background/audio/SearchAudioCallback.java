/*
 * Turns analysis results from the audio measurement library into messages on SearchAudioWork's
 * static handler, and drops them while no SearchAudioWork instance exists. Function 1 and 2 always
 * send a message; function 3 sends one only for model low nibble 1.
 */
package com.sellarel.mcloud.background.audio;

import android.util.Log;

import com.dalravik.core.AnalyzeResult;
import com.dalravik.core.AudioUtils;
import com.dalravik.core.StatusFormatter;
import com.dalravik.communicate.DataAnalyzeCallback;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.util.HashMap;
import java.util.Map;

class SearchAudioCallback implements DataAnalyzeCallback {
	@Override
	public void dataAnalyze(AnalyzeResult e) {
		short status = 0;
		if (SearchAudioWork.mInstance == null) {
			return;
		}
		// An event of -1 means no message is sent.
		int event = -1, device = BFactory.getDeviceNum(DeviceType.SEARCH);
		String detail = null;
		Log.v("SearchAudioWork", "model function=" + e.function + ",status="
				+ (int) e.status);
		int param;
		switch (e.function) {
		case 1: {
			event = 74;
			detail = "rebound";
			param = 0;
		}
			break;
		case 2: {
			event = 200;
			param = e.model;
			status = e.status;
			// The two status nibbles are masked but not shifted, so the second one keeps values
			// such as 0x10 or 0x20.
			detail = StatusFormatter.format((short) (e.status & 0x000f),
					(short) (e.status & 0x00f0));
		}
			break;
		case 3: {
			StringBuffer sb = new StringBuffer();
			Log.v("SearchAudioWork", "model function=" + e.model + ",status="
					+ (int) e.status);
			// When the low nibble is not 1, control falls through to default, event stays -1 and
			// nothing is sent.
			if ((e.model & 0x000f) == 1) {// 血糖仪
				sb.append(AudioUtils.formatId(e.data));
				Log.v("bloodsugar", "dev id="
						+ sb.toString()
						+ "device ="
						+ (e.status & 0x000f));
				event = 1012;
				// The model goes in both halves, e.g. 0x11 gives 0x00110011.
				param = e.model | (e.model << 16);
				status = e.status;
				detail = StatusFormatter.format((short) (e.status & 0x000f),
						(short) (e.status & 0x00f0))
						+ sb.toString();
				break;
			}
		}
			// 其他设备按默认处理
		default:
			param = 0;
			break;
		}
		// Only function 1, function 2 and function 3 with model nibble 1 get here with a positive
		// event.
		if (event > 0) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("status", (int) status);
			data.put("detail", detail);
			AudioUtils.sendMessage("SearchAudioWork", SearchAudioWork.mHandler, event, device, param,
					data);
		}

	}

}
