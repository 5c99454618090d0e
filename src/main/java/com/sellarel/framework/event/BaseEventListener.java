package com.sellarel.framework.event;

/**
 * Marker of the listeners a view hands its user events to.
 */
public interface BaseEventListener extends com.sellarel.framework.presenter.BasePresenter {
}
