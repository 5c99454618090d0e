/*
 * Listener combining base and toolbar events with refresh, item click and item long-click
 * callbacks that each receive the Notice involved.
 */
package com.sellarel.cloud.home.viewmodel;

import android.view.View;

import com.sellarel.cloud.home.model.Notice;
import com.sellarel.framework.event.BaseEventListener;
import com.sellarel.framework.view.NormalToolBarEventListener;

public interface HomeItemActionListener extends BaseEventListener, NormalToolBarEventListener {
    void onRefresh();

    void onItemClick(View view, Notice home);

    void onItemLongClick(View v, Notice home);
}
