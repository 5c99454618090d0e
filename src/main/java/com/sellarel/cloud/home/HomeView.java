/*
 * A BaseView extension that declares nothing beyond BaseView itself.
 */
package com.sellarel.cloud.home;

import com.sellarel.framework.view.BaseView;

public interface HomeView extends BaseView {

}
