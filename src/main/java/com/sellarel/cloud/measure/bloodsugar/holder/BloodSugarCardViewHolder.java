package com.sellarel.cloud.measure.bloodsugar.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

/**
 * Card for a single blood sugar reading. Its date label, contact label and icon are fixed
 * resources, not taken from the reading.
 */
public class BloodSugarCardViewHolder extends BaseViewHolder {

    public TextView sugarText;
    public TextView stateText;
    public TextView timeText;
    public TextView dateText;
    public TextView contactText;
    private ImageView iconView;

    private View itemView;
    Context context;

    @Override
    public void fillFromItem(Object data) {
        bindSugar((BloodSugar) data);

    }

    public BloodSugarCardViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void init(View view) {
        sugarText = (TextView) view.findViewById(2131232851);
        timeText = (TextView) view.findViewById(2131232625);
        dateText = (TextView) view.findViewById(2131232626);
        contactText = (TextView) view.findViewById(2131232835);
        iconView = (ImageView) view.findViewById(2131231414);
        stateText = (TextView) view.findViewById(2131232624);
    }

    public void bindSugar(final BloodSugar sugar) {

        sugarText.setText(sugar.getSugarDisplay());
        // Here getMeasureStateDisplay() is used as a string resource id and resolved through
        // Resources.
        stateText.setText(context.getResources().getString(sugar.getMeasureStateDisplay()));
        timeText.setText(DateUtils.formatTime(sugar.getMeasureTime()));
        dateText.setText(2131558937);
        contactText.setText(context.getString(2131558950));
        iconView.setImageResource(2131165648);

        // Readings that belong to a contact person get no click handler. The listener is cleared
        // explicitly so a reused view does not keep one from an earlier bind. Other readings open
        // the BS module's single detail page by measure UID.
        if (sugar.getBelongContactPerson() != null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BS).toSingleDetail(context, sugar.getMeasureUID(), false);
                }
            });
        }
    }
}
