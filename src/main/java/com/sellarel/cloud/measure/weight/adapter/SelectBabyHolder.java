/*
 * Caches the subviews of one baby row and fills them from a Baby. The constructor looks the views
 * up once, and bindBaby runs on every getView to overwrite them with the current baby's avatar,
 * name, sex, age and selection mark.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

/**
 * @ClassName: SelectBabyHolder
 * @Description: 选择宝贝的ViewHolder
 */
class SelectBabyHolder {

    final AdapterSelectBabyList adapter;

    ImageView avatar;

    TextView nameView, sexView, ageView;

    ImageView checkView;

    SelectBabyHolder(final AdapterSelectBabyList adapter, View view) {
        this.adapter = adapter;

        bindViews(view);
    }

    private void bindViews(View view) {
        avatar = (ImageView) view
                .findViewById(R.id.image_view_select_baby_fragment_cview_avatar);
        nameView = (TextView) view
                .findViewById(R.id.text_view_select_baby_fragment_cview_name);
        sexView = (TextView) view
                .findViewById(R.id.text_view_select_baby_fragment_cview_sex);
        ageView = (TextView) view
                .findViewById(R.id.text_view_select_baby_fragment_cview_age);
        checkView = (ImageView) view
                .findViewById(R.id.image_view_select_baby_fragment_cview_check);
    }

    void bindBaby(Object obj) {
        // Anything that is not a Baby returns early and leaves the row untouched, so a recycled
        // row keeps whatever the previous baby put there.
        if (obj == null || !(obj instanceof Baby)) {
            return;
        }

        Baby baby = (Baby) obj;

        CloudImageLoader.getLoader().displayImage(baby.getAvatar(), avatar);

        nameView.setText(baby.getBabyName());
        // Sex and age are objects shown through toString, so both must be non-null here.
        sexView.setText(baby.getBabySex().toString());
        ageView.setText(baby.getAge().toString());
        // The check image is set to the same drawable every time; only its visibility below
        // follows isSelected. INVISIBLE, unlike GONE, keeps the mark's space, so the row layout
        // does not shift when selection changes.
        checkView.setImageResource(R.drawable.baby_selected);

        if (baby.isSelected()) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.INVISIBLE);
        }
    }

}
