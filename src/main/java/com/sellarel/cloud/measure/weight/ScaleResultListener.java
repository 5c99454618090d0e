/*
 * Listener for a bottom pop-up list that turns the picked item's value into a WeightType via
 * fromValue, stores it on the host's proxy, and then has the host dispatch its measure state
 * again.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.component.PopBottomItem;
import com.sellarel.component.PopItemListener;

class ScaleResultListener implements PopItemListener {

    final WeightConnectFragment host;

    ScaleResultListener(WeightConnectFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(PopBottomItem item) {
        host.getProxy().setWeightType(WeightType.fromValue(item.getValue()));
        // Dispatch runs only after the proxy already holds the new weight type.
        host.dispatchMeasureState();
    }
}
