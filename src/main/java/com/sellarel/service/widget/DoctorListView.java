/*
 * Fills a vertical layout with one row per doctor. Each call clears the old rows and rebuilds
 * them: a square avatar loaded with Glide and cut to a circle, then a column with the name line
 * and the specialty.
 */
package com.sellarel.service.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.component.GlideCircleTransform;
import com.sellarel.service.model.DoctorInfo;

import java.util.List;

/**
 * The doctors of a service, one row each: avatar, name with title, and specialty.
 */
public class DoctorListView extends LinearLayout {

    public DoctorListView(Context context) {
        this(context, null);
    }

    public DoctorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDoctorList(List<DoctorInfo> doctors) {
        // Old rows are cleared first, so a null list leaves the view empty.
        removeAllViews();
        if (doctors == null) {
            return;
        }
        // Converts 48 dp to pixels; for example, density 2.0 gives a 96-pixel square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (DoctorInfo doctor : doctors) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView avatar = new ImageView(getContext());
            row.addView(avatar, new LayoutParams(size, size));
            // With no avatar address, the square stays blank and nothing is loaded.
            if (!TextUtils.isEmpty(doctor.getAvatar())) {
                Glide.with(getContext()).load(doctor.getAvatar())
                        .transform(new GlideCircleTransform(getContext())).into(avatar);
            }
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(VERTICAL);
            TextView name = new TextView(getContext());
            // A title is appended after a space; an empty or null title shows the name alone.
            name.setText(TextUtils.isEmpty(doctor.getTitle()) ? doctor.getName() : doctor.getName() + " " + doctor.getTitle());
            TextView specialty = new TextView(getContext());
            specialty.setText(doctor.getSpecialty());
            texts.addView(name);
            texts.addView(specialty);
            // A width of 0 with weight 1 lets the text column fill the width left beside the
            // avatar.
            row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
