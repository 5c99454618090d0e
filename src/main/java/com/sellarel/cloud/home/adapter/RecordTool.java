/*
 * Plain holder for one record-tool cell: its label, its icon drawable resource and the click
 * action that RecordToolsViewHolder runs.
 */
package com.sellarel.cloud.home.adapter;

import android.view.View;

public class RecordTool {
    String title;
    int iconRes;
    View.OnClickListener listener;

    public RecordTool(String title, int iconRes, View.OnClickListener listener) {
        this.title = title;
        this.iconRes = iconRes;
        this.listener = listener;
    }

}
