/*
 * Shows one measure module's name and icon in a grid cell and, on a click, opens measurement for
 * it. Clicks first pass a fast-click filter. A module that is not public only shows a not-open-yet
 * toast. Otherwise its measure proxy gets entry extras and is handed to MeasureActivity.start with
 * the adapter's context.
 */
package com.sellarel.cloud.home.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.util.ClickUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.pregnancy.R;

public class MoreToolsViewHolder extends RecyclerView.ViewHolder {
    final MoreToolsRecyclerViewAdapter adapter;

    private ImageView iconView;
    private TextView nameView;

    public MoreToolsViewHolder(MoreToolsRecyclerViewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        nameView = (TextView) itemView.findViewById(R.id.name);
    }

    public void bind(final MeasureModule<?> module) {
        if (module != null) {
            nameView.setText(module.getResNameInHome());
            // setBackground is used only above JELLY_BEAN (API 16); API 16 and below take the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                iconView.setBackground(module.getDisplayDrawableInHomeTools());
            } else {
                iconView.setBackgroundDrawable(module.getDisplayDrawableInHomeTools());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped by ClickUtils.isFastClick.
                    if (!ClickUtils.isFastClick()) {
                        if (!module.isPublic()) {
                            ToastUtils.show(
                                    adapter.context,
                                    adapter.context.getString(R.string.error_measure_not_open_yet));
                        } else {
                            // key_is_input_entry is set to false on the proxy that
                            // getMeasureFragmentProxy returns. The proxy is then fetched again to
                            // receive the entry extras below.
                            module.getMeasureFragmentProxy()
                                    .putExtra("key_is_input_entry", false);
                            AbstractMeasureProxy measureProxy = module
                                    .getMeasureFragmentProxy();
                            MeasureType deviceType = module.getDevice();
                            // Only BBT and ET devices get a key_measure_entry value ("bbt" or
                            // "temperature"); other device types leave it unset in this click.
                            if (deviceType == MeasureType.BBT) {
                                measureProxy.putExtra("key_measure_entry",
                                        "bbt");
                            } else if (deviceType == MeasureType.ET) {
                                measureProxy.putExtra("key_measure_entry",
                                        "temperature");
                            }
                            MeasureActivity.start(adapter.context, measureProxy);
                        }
                    }
                }
            });
        }
    }
}
