/*
 * Caches the row's tv_content TextView so callers can set its text directly; bindData is empty, so
 * binding through the base interface changes nothing.
 */
package com.sellarel.service.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.component.BaseViewHolder;
import com.sellarel.service.R;

public class ContentViewHolder extends BaseViewHolder {

    public TextView contentView;

    @Override
    public void bindData(Object data) {

    }

    public ContentViewHolder(View itemView) {
        super(itemView);
        contentView = (TextView) itemView.findViewById(R.id.tv_content);
    }
}
