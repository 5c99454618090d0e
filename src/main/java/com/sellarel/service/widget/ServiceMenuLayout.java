/*
 * Fills a three-column grid with one inflated menu item per product, each bound through a holder
 * stored in the item view's tag.
 */
package com.sellarel.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.sellarel.service.R;
import com.sellarel.service.model.Product;

import java.util.List;

/**
 * 三列的服务菜单网格
 */
public class ServiceMenuLayout extends GridLayout {

    public ServiceMenuLayout(Context context) {
        this(context, null);
    }

    public ServiceMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        setUseDefaultMargins(false);
    }

    public void setMenuItems(List<Product> items) {
        removeAllViews();
        // A null list leaves the grid empty once the old items are removed.
        for (int i = 0; i < (items == null ? 0 : items.size()); i++) {
            View itemView = createItemView();
            bindItem(itemView, items.get(i));
            // Each item gets a third of the width. Before the grid is measured the screen width is
            // used, so a 1080-pixel screen gives 360-pixel items.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(getItemWidth() / 3, LayoutParams.WRAP_CONTENT));
            addView(itemView);
        }
    }

    private int getItemWidth() {
        if (getMeasuredWidth() != 0) {
            return getMeasuredWidth();
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    private View createItemView() {
        View itemView = LayoutInflater.from(getContext()).inflate(
                R.layout.service_menu_item, null);
        itemView.setTag(new ServiceMenuItemHolder(this, itemView));
        return itemView;
    }

    private void bindItem(View itemView, Product item) {
        // The holder that createItemView attached is read back from the tag, so item views must
        // come from that method.
        ServiceMenuItemHolder holder = (ServiceMenuItemHolder) itemView.getTag();
        holder.bind(item);
    }
}
