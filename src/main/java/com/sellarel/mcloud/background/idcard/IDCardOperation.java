/*
 * Turns ID-card reader replies into handler messages. It never sends a follow-up request, because
 * operate always returns null. For commands 1 and 2, one specific status posts what=2 after 50 ms,
 * with arg1 set to 2 or 3. Any other status, and every command-3 reply, posts what=200 with arg1 3
 * after 100 ms, carrying the Reply itself and arg2 set to -6, -5 or 0.
 */
package com.sellarel.mcloud.background.idcard;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BFactory.ChannelType;
import com.sellarel.mcloud.background.abHelper.INextOperation;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;

import java.util.HashMap;

public class IDCardOperation implements INextOperation {
	Handler mHandler = null;

	/**
	 * Device id 100 is its own only child, uses the BT_2 channel and opens automatically.
	 */
	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.ID_CARD;
		md.deviceId = 100;
		md.childDeviceIds = new int[] { 100 };
		md.channelType = ChannelType.BT_2;
		md.isAutoOpen = true;
		md.workerClass = IDCardOperation.class;
		
		BFactory.registerMeasureDevice(md);
	}
	
	public IDCardOperation(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	public void configure(HashMap<?, ?> o) {
		
	}

	@Override
	public Request operate(Reply r) {
		// Commands other than 1, 2 and 3 post nothing.
		switch (r.command) {
		case 0x01:
			if (r.status == -97) {
				Message msg = mHandler.obtainMessage();
				
				msg.what = 2;
				msg.arg1 = 2;
				
				mHandler.sendMessageDelayed(msg, 50);
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = 200;
				msg.arg1 = 3;
				msg.arg2 = -6;
				msg.obj = r;
				mHandler.sendMessageDelayed(msg, 100);
			}
			break;
		case 0x02:
			if (r.status == -112) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = 3;
				mHandler.sendMessageDelayed(msg, 50);
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = 200;
				msg.arg1 = 3;
				msg.arg2 = -5;
				msg.obj = r;
				mHandler.sendMessageDelayed(msg, 100);
			}
			break;
		case 0x03:
			Message msg = mHandler.obtainMessage();
			msg.what = 200;
			msg.arg1 = 3;
			msg.arg2 = 0;
			msg.obj = r;
			mHandler.sendMessageDelayed(msg, 100);
			break;
		}
			
		return null;
	}
}
