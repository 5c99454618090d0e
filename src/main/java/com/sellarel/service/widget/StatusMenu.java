/*
 * Builds a horizontal toolbar of equal-weight text cells, one per item, separated by 2-pixel
 * dividers, and reports cell clicks to a listener. setItems replaces the list and rebuilds every
 * view. An empty list gets a single default cloud item with id -1.
 */
package com.sellarel.service.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.service.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具栏
 */
public class StatusMenu extends LinearLayout {

    /**
     * setItems copies the caller's entries into this list, and rebuildMenu may add the default
     * item to it.
     */
    private List<PriceUrlBuilder> items  = new ArrayList<>();
    StatusMenuListener            listener;




    public StatusMenu(Context context) {
        super(context);
    }

    public StatusMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        rebuildMenu();
    }

    public StatusMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        rebuildMenu();
    }

    /**
     * A null list throws at addAll after the old items have already been cleared.
     */
    public void setItems(List<PriceUrlBuilder> items) {
        this.items.clear();
        this.items.addAll(items);
        rebuildMenu();
    }

    /**
     * 根据新的内容重新绘制工具栏
     */
    private void rebuildMenu() {
        removeAllViews();
        // The default item is added to items itself, so it stays until setItems replaces it.
        if (items.size() == 0) {
            items.add(new PriceUrlBuilder().setId(-1).setIcon("cloud")
                                           .setShowMore(false).setTitle("cloud"));
        }
        // A divider goes before the first cell and after each cell, so n items give n+1 dividers;
        // two items give three.
        addView(createDivider());
        for (int i = 0; i < items.size(); i++) {
            // Held in a final local so each cell's click reports its own item.
            final PriceUrlBuilder item = items.get(i);
            TextView chatTitle = new TextView(getContext());
            LinearLayout cell = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Weight 1 on every cell shares the row width equally among the cells.
            layoutParams.weight = 1;
            cell.setLayoutParams(layoutParams);
            cell.setBackgroundColor(getResources().getColor(android.R.color.white));
            cell.setGravity(Gravity.CENTER);
            chatTitle.setGravity(Gravity.CENTER);
            chatTitle.setTextSize(17);
            chatTitle.setText(item.getTitle());
            chatTitle.setBackgroundColor(getResources().getColor(android.R.color.white));
            chatTitle.setTextColor(getResources().getColor(R.color.color_222222));
            if (item.showMore) {
                Drawable moreDrawable = ContextCompat.getDrawable(getContext(),ResourceUtils.getDrawableId(getContext(),"message_ic_more"));
                // setCompoundDrawables needs explicit bounds, taken here from the drawable's
                // minimum size. The icon sits to the left of the title.
                moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
                chatTitle.setCompoundDrawables(moreDrawable, null, null, null);
                chatTitle.setCompoundDrawablePadding(5);
            }else{
                // Clearing explicitly makes sure a cell without more shows no icon.
                chatTitle.setCompoundDrawables(null, null, null, null);
            }
            cell.addView(chatTitle);
            addView(cell);

            addView(createDivider());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuClick(v, item);
                    }
                }
            });
        }
        postInvalidate();
    }

    private View createDivider() {
        View tab = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(2, LayoutParams.MATCH_PARENT);
        tab.setBackgroundColor(getResources().getColor(R.color.color_dcdcdc));
        tab.setLayoutParams(layoutParams);
        return tab;
    }

    public StatusMenu setListener(StatusMenuListener listener) {
        // Returns this so calls can be chained. A null listener makes clicks do nothing.
        this.listener = listener;
        return this;
    }
}
