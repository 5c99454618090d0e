/*
 * BaseView bound to HomeItemActionListener that also accepts a title string.
 */
package com.sellarel.cloud.home.viewmodel;

import com.sellarel.framework.view.BaseView;

public interface HomeTitleView extends BaseView<HomeItemActionListener> {
    void setTitle(String title);
}
