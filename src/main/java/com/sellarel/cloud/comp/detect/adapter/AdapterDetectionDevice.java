/*
 * Lists discovered measuring devices in a dialog, one row per string of an optional "type|"
 * followed by a colon-separated address. getView builds each row's label from the prefix and the
 * last two address parts. Row 0 is drawn as a disabled "add" row and later rows as enabled "test"
 * buttons. A click splits the type from the address, maps the type through BFactory against the
 * current measure proxy's parent device type, and hands both to the hosting MeasureActivity. The
 * dialog is dismissed afterwards if one was set, and the context must be a MeasureActivity.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择测量设备的界面
 * 
 */
public class AdapterDetectionDevice extends BaseAdapter {

	// [设备类型|]mac地址
	public List<String> items = new ArrayList<String>();
	/**
	 * Optional; when set it is dismissed after a device is chosen.
	 */
	Dialog dialog;
	private LayoutInflater inflater;
	Context context;
	/**
	 * setPrefix must run before rows are drawn: a null prefix makes the StringBuffer constructor
	 * throw.
	 */
	private String prefix;

	public AdapterDetectionDevice(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items == null ? 0 : position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		DetectionDeviceHolder holder = null;
		if (convertView == null) {
			holder = new DetectionDeviceHolder(this);
			convertView = inflater.inflate(
					R.layout.item_device_for_detection, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_device_name);
			holder.actionView = (TextView) convertView
					.findViewById(R.id.tv_action);
			convertView.setTag(holder);
		} else {
			holder = (DetectionDeviceHolder) convertView.getTag();
		}

		// Example: "BT|AA:BB:CC:DD:EE:FF" splits into six parts, so the label becomes prefix +
		// "_EEFF". A string with fewer than three parts leaves only the prefix.
		String[] deviceInfos = items.get(position).split(":");
		StringBuffer deviceName = new StringBuffer(prefix);
		if (deviceInfos.length > 2) {
			deviceName.append("_");
			deviceName.append(deviceInfos[deviceInfos.length - 2]);
			deviceName.append(deviceInfos[deviceInfos.length - 1]);
		}

		// The first row acts as a heading: its button shows the add text, is disabled and has
		// white text on a white background.
		if (position == 0) {
			deviceName
					.append(context.getResources().getString(
							R.string.device_add));
			holder.actionView.setTextColor(context.getResources().getColor(
					R.color.text_color_white));
			holder.actionView.setBackgroundColor(context.getResources()
					.getColor(android.R.color.white));
			holder.actionView
					.setText(context.getResources().getString(R.string.add));
			holder.actionView.setEnabled(false);
		} else {
			// Other rows get trailing spaces after the name and an enabled blue test button.
			deviceName.append("          ");
			holder.actionView.setText(context.getResources().getString(
					R.string.test));
			holder.actionView.setEnabled(true);
			holder.actionView
					.setBackgroundResource(R.drawable.shape_bt_short_blue);
		}
		holder.nameView.setText(deviceName);
		holder.actionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read at click time using the position captured when the row was
				// bound.
				String device = items.get(position);
				String type = "";
				String macAddress = device;
				if (device.contains("|")) {
					// Example: "BT|AA:BB" gives type "BT" and address "AA:BB"; without a bar, type
					// stays "" and the whole string is the address.
					macAddress = device.substring(device.indexOf('|') + 1);
					type = device.substring(0, device.indexOf('|'));
				}
				// Works only when the adapter was built with a MeasureActivity as its context.
				MeasureActivity amp = (MeasureActivity) context;
				amp.measureWithDevice(macAddress, BFactory.getChildType(
						BFactory.getDeviceEnum(amp.getMeasureProxy()
								.getDevice().getParentTypeIntValue()), type));
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		return convertView;
	}

}
