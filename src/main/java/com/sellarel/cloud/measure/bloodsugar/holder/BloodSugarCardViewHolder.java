/*
 * Shows a blood sugar reading as a card and, for readings with no contact person, opens its
 * single-record detail on click. fillFromItem casts the item to BloodSugar and passes it to
 * bindSugar, which writes the views looked up in init.
 */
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
import com.sellarel.pregnancy.R;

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
        // Any item that is not a BloodSugar throws ClassCastException here.
        bindSugar((BloodSugar) data);

    }

    public BloodSugarCardViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void init(View view) {
        sugarText = (TextView) view.findViewById(R.id.card_value);
        timeText = (TextView) view.findViewById(R.id.card_time);
        dateText = (TextView) view.findViewById(R.id.card_date);
        contactText = (TextView) view.findViewById(R.id.text_view10);
        iconView = (ImageView) view.findViewById(R.id.card_icon);
        stateText = (TextView) view.findViewById(R.id.bs_card_state);
    }

    public void bindSugar(final BloodSugar sugar) {

        sugarText.setText(sugar.getSugarDisplay());
        // getMeasureStateDisplay yields a string resource id, resolved here to text.
        stateText.setText(context.getResources().getString(sugar.getMeasureStateDisplay()));
        timeText.setText(DateUtils.formatTime(sugar.getMeasureTime()));
        // dateText gets the fixed measurement name, not a date; the time is shown only in
        // timeText.
        dateText.setText(R.string.bs_measure_name);
        contactText.setText(context.getString(R.string.bs_card_contact));
        iconView.setImageResource(R.drawable.home_ic_blood_sugar);

        // Readings with a contact person get their listener cleared, so a listener left by an
        // earlier bind of this view does not stay.
        if (sugar.getBelongContactPerson() != null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the current blood sugar module and opens the detail for this
                    // reading's UID; sugar is final so the handler can read it.
                    CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BS).toSingleDetail(context, sugar.getMeasureUID(), false);
                }
            });
        }
    }
}
