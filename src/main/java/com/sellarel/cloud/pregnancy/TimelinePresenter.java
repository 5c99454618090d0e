/*
 * Presenter contract for the timeline: rebuild the display, or react to a chosen item.
 */
package com.sellarel.cloud.pregnancy;

import com.sellarel.framework.presenter.BasePresenter;

public interface TimelinePresenter extends BasePresenter {
    void refresh();

    void onItemSelected(TimelineItem item);
}
