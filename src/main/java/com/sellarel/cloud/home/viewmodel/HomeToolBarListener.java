/*
 * Merges BaseEventListener and NormalToolBarEventListener into one listener type without adding
 * any methods.
 */
package com.sellarel.cloud.home.viewmodel;

import com.sellarel.framework.event.BaseEventListener;
import com.sellarel.framework.view.NormalToolBarEventListener;

public interface HomeToolBarListener extends BaseEventListener, NormalToolBarEventListener {

}
