package com.sellarel.service.holder;

import android.view.View;

/**
 * The divider row between system and other services; it shows nothing of the item.
 */
public class EmptyItemHolder extends BindingViewHolder {

    public EmptyItemHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(Object data) {
    }
}
