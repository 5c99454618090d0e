/*
 * BaseView contract bound to HomeToolBarListener that adds no methods of its own.
 */
package com.sellarel.cloud.home.viewmodel;

import com.sellarel.framework.view.BaseView;

public interface HomeBaseView extends BaseView<HomeToolBarListener> {

}
