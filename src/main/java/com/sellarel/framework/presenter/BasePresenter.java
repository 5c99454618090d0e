package com.sellarel.framework.presenter;

/**
 * Marker of the presenter half of a presenter/view pairing (see view.BaseView).
 */
public interface BasePresenter {
}
