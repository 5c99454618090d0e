/*
 * Binds one weight record row: weight in kg, BMI, measure time, a manual-source label and a status
 * icon loaded with Glide. init looks up the views from a parent view, and fillFromItem casts the
 * item to WeightEntity and binds it. Rows whose entity has no contact person open the record
 * detail on tap. Rows that belong to a contact get no click handler.
 */
package com.sellarel.cloud.measure.weight.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightItemHolder extends BaseViewHolder {

    public TextView weightView;
    public TextView bmiView;
    public TextView timeView;
    public TextView typeView;
    public TextView noteView;
    public TextView labelView;
    public TextView unitView;
    public TextView remarkView;
    private ImageView iconView;
    /**
     * Used for strings and for the detail navigation, while the icon load uses getContext() from
     * the base class.
     */
    Context context;
    private View itemView;

    @Override
    public void fillFromItem(Object entity) {
        bindEntity((WeightEntity) entity);
    }

    public WeightItemHolder(View view, Context context) {
        super(view);
        this.context = context;
        this.itemView = view;
    }

    @Override
    public void init(View parent) {
        weightView = parent.findViewById(R.id.item_weight_weight);
        bmiView = parent.findViewById(R.id.item_weight_bmi);
        timeView = parent.findViewById(R.id.item_weight_time);
        typeView = parent.findViewById(R.id.item_history_source);
        noteView = parent.findViewById(R.id.item_history_note);
        labelView = parent.findViewById(R.id.item_history_note_value);
        unitView = parent.findViewById(R.id.item_weight_unit);
        remarkView = parent.findViewById(R.id.item_history_love3_value);
        iconView = parent.findViewById(R.id.item_weight_icon);
    }


    public void bindEntity(final WeightEntity entity) {
        weightView.setText(entity.getWeight() + "");
        unitView.setText("kg");
        // MeasureModuleHelper chooses the icon URL from the entity's abnormal value.
        Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.WEIGHT, entity.getAbnormal()))
                .into(iconView);
        bmiView.setText(entity.getBMI() + "");

        // The source is always shown as manual and the note as BMI, and the remark is cleared so a
        // reused row shows no old text.
        typeView.setText(context.getString(R.string.item_history_source_manual));
        timeView.setText(DateUtils.formatDateTime(entity.getMeasureTime()));
        noteView.setText(context.getString(R.string.item_history_bmi));
        labelView.setText("BMI");
        remarkView.setText("");
        // The listener is set in both branches so a reused row never keeps a handler from its
        // previous entity; the detail opens with false, while the history view's child tap passes
        // true.
        if (entity.getBelongContactPerson() != null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT).toSingleDetail(context, entity.getMeasureUID(), false);
                }
            });

        }


    }
}
