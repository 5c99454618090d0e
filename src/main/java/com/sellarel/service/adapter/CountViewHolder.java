/*
 * Row holder for SendImageAdapter's action list. It shows one action's text and icon and, on the
 * first row, a red badge with the number of picked images. A tap is routed by the mode saved at
 * bind time. The adapter sets that mode to the row position, so row 0 switches the adapter to its
 * image grid and row 1 asks the image picker for its flower action.
 */
package com.sellarel.service.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenliu.badgeview.BadgeView;
import com.allenliu.badgeview.BadgeFactory;
import com.sellarel.service.R;
import com.sellarel.service.widget.ImagePicker;

public class CountViewHolder extends RecyclerView.ViewHolder {
    private TextView countText;
    private ImageView iconView;
    final SendImageAdapter adapter;
    private BadgeView badge;
    ImagePicker imageSelector;
    int mode;

    public CountViewHolder(SendImageAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        countText = (TextView) view.findViewById(R.id.tv_imgs_count);
        iconView = (ImageView) view.findViewById(R.id.iv_isic_img);

        // The badge is built once per holder with a placeholder count and starts hidden; bind
        // decides when it shows and replaces the count.
        badge = BadgeFactory.create(view.getContext()).setTextColor(Color.WHITE)
                .setWidthAndHeight(15, 15)
                .setBadgeBackground(Color.RED)
                .setTextSize(8)
                .setBadgeGravity(Gravity.TOP | Gravity.RIGHT)
                .setBadgeCount(3)
                .setShape(1)
                .bind(countText);
        badge.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode is the row position, so 0 is the first action and 1 the second; taps on any
                // other row do nothing.
                if (mode == 0) {
                    adapter.setMode(1);
                } else if (mode == 1) {
                    imageSelector.onPresentFlower();
                }
            }
        });
    }

    public void bind(int imgCount, ActionItem itemCount, int viewMode) {
        mode = viewMode;
        // On row 0 with images, only the badge changes (2 images show a badge of 2), so the text
        // and icon keep what this holder last displayed.
        if (viewMode == 0) {
            if (imgCount <= 0) {
                countText.setText(itemCount.getTextRes());
                iconView.setImageResource(itemCount.getIconRes());
                badge.setVisibility(View.GONE);
            } else {
                badge.setVisibility(View.VISIBLE);
                badge.setBadgeCount(imgCount);
            }
        } else {
            countText.setText(itemCount.getTextRes());
            iconView.setImageResource(itemCount.getIconRes());
            badge.setVisibility(View.GONE);
        }
    }

    public void setImageSelector(ImagePicker imageSelector) {
        this.imageSelector = imageSelector;
    }
}
