/*
 * Binds a RecordTool's title and icon into a grid cell and passes taps to the tool's own listener
 * after a fast-click filter.
 */
package com.sellarel.cloud.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.framework.util.ClickUtils;
import com.sellarel.pregnancy.R;

public class RecordToolsViewHolder extends RecyclerView.ViewHolder {
    final RecordToolsRecyclerViewAdapter adapter;

    private ImageView iconView;
    private TextView nameView;

    public RecordToolsViewHolder(RecordToolsRecyclerViewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        nameView = (TextView) itemView.findViewById(R.id.name);
    }

    public void bind(final RecordTool tool) {
        if (tool != null) {
            nameView.setText(tool.title);
            // iconRes is a drawable resource id, applied as the view's background rather than as
            // its image.
            iconView.setBackgroundResource(tool.iconRes);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that ClickUtils.isFastClick flags as too quick are dropped, and the
                    // rest go to the tool's own listener.
                    if (!ClickUtils.isFastClick()) {
                        tool.listener.onClick(view);
                    }
                }
            });
        }
    }
}
