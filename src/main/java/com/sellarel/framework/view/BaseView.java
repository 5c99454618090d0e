/*
 * View contract that receives its presenter through setPresenter, typed to a BasePresenter
 * subtype.
 */
package com.sellarel.framework.view;

import com.sellarel.framework.presenter.BasePresenter;

public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
