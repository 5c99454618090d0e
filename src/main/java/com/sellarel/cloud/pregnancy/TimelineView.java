/*
 * View contract the timeline presenter drives: a page URL, the item array, title or error display,
 * and the selected position.
 */
package com.sellarel.cloud.pregnancy;

import com.sellarel.framework.view.BaseView;

public interface TimelineView extends BaseView<TimelinePresenter> {
    void setUrl(String url);

    void showItems(TimelineItem[] items);

    void showTitle(int titleResId);

    void showError(String errorMessage);

    void setSelectedIndex(int index);
}
