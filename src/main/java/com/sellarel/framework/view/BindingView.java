/*
 * Extends BaseView so a view also accepts a data-binding BaseObservable view model alongside its
 * presenter.
 */
package com.sellarel.framework.view;

import android.databinding.BaseObservable;

import com.sellarel.framework.presenter.BasePresenter;

public interface BindingView<T extends BasePresenter, VM extends BaseObservable> extends BaseView<T> {
    void setViewModel(VM model);
}
