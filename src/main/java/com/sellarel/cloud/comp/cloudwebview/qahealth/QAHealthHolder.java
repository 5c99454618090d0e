/*
 * Base for the question row holders, keeping the bound QAHealth item, its current value string,
 * and the item view together with that view's context for subclasses.
 */
package com.sellarel.cloud.comp.cloudwebview.qahealth;

import android.content.Context;
import android.view.View;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

public abstract class QAHealthHolder extends BaseViewHolder {
    protected QAHealth item;
    protected String value;
    protected Context context;
    protected View view;

    public QAHealthHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.view = itemView;
    }

}
