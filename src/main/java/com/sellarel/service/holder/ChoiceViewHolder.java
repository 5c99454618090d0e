/*
 * Base row holder for the weekly choice grid; it stores the OnChoiceListener that subclasses call
 * on taps.
 */
package com.sellarel.service.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChoiceViewHolder extends RecyclerView.ViewHolder {

    OnChoiceListener listener;

    public ChoiceViewHolder(View itemView, OnChoiceListener listener) {
        super(itemView);
        this.listener = listener;
    }

    /**
     * Does nothing by default; PeriodViewHolder overrides it.
     */
    public void bindChoices(boolean[] visibles, boolean[] checks, int period) {
    }
}
