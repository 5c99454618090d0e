/*
 * Binds one measurement module to a grid cell and routes its clicks. The icon's listener ignores
 * fast repeat clicks and branches on the module name. The self entry opens device settings, the
 * placeholder finishes the activity, non-public modules show a toast, and any other module starts
 * a measurement for the holder's contact. A click on the cell outside the icon also finishes the
 * activity, and the row's context must be an Activity.
 */
package com.sellarel.cloud.comp.detect.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.setting.ActivitySettingManagerDevice;
import com.sellarel.cloud.setting.adapter.ModuleFilter;
import com.sellarel.framework.util.ClickUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class ModuleHolder extends BaseViewHolder {

	/**
	 * Taken from the row view and cast to Activity in the click handlers.
	 */
	Context context;

	private View itemView;
	private ContactPerson contactPerson;

	private ImageView imageView;

	public ModuleHolder(View root, ContactPerson contactPerson) {
		super(root);
		this.itemView = root;
		this.contactPerson = contactPerson;
		this.context = root.getContext();
	}

	@Override
	public void init(View root) {
		imageView = (ImageView) root
				.findViewById(R.id.gv_detection_item_icon_src);
	}

	public void bindModule(final MeasureModule<?> module) {
		// Modules without a drawable fall back to the empty-view image.
		if (module.getDrawable() != null) {
			imageView.setImageDrawable(module.getDrawable());
		} else {
			imageView.setImageResource(R.drawable.bg_empty_view_image);
		}
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击测量
				if (!ClickUtils.isFastClick()) {
					// Special entries built by ModuleAdapter are recognised only by the text of
					// their name resources.
					if (TextUtils.equals(module.getName(),
							context.getString(R.string.module_name_self))) {
						// 体测
						openSettings();
					} else if (TextUtils.equals(module.getName(),
							context.getString(R.string.module_name_index))) {
						// 首页
						Activity activity = (Activity) context;
						activity.finish();
					} else {

						if (!module.isPublic()) {
							// 非公开模块
							ToastUtils.show(context,
									context.getString(R.string.module_is_temp_unavailable));
						} else {
							startMeasure(module);
						}

					}
				}
			}
		});
		// Clicks anywhere else on the cell close the screen without measuring.
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				((Activity) context).finish();

			}
		});
	}

	/********************************************
	 * 跳转至各种页面的方法：开始......
	 *********************************************/
	/** 打开个人体测选择设备的activity */
	final void openSettings() {
		ActivitySettingManagerDevice.start(context, ModuleFilter.MEASURE);
	}

	/** 开始测量 */
	final void startMeasure(MeasureModule<?> module) {
		AbstractMeasureProxy<?> amp = null;

		// 非手动录入
		module.getMeasureFragmentProxy().putExtra("key_is_input_entry",
				false);
		// Only this person-specific proxy is passed on to MeasureActivity, so extras set on it
		// below travel with the measurement.
		amp = module.getMeasureFragmentProxy(contactPerson);
		MeasureType measureType=module.getDevice();
		// BBT gets entry "bbt" and ET gets "temperature"; other device types get no entry extra.
		// After starting the measurement, the current activity is finished.
		if(measureType==MeasureType.BBT){
			amp.putExtra("key_measure_entry", "bbt");
		}else if(measureType==MeasureType.ET){
			amp.putExtra("key_measure_entry", "temperature");
		}
		//以上代码用来分别ear temperature 还是 bbt
		
		MeasureActivity.start(context, amp);
		((Activity) context).finish();
	}

	/********************************************
	 * 跳转至各种页面的方法：结束......
	 *********************************************/

	@Override
	public void fillFromItem(Object item) {
		// The item must be a MeasureModule, or the cast throws.
		bindModule((MeasureModule<?>) item);
	}

}
