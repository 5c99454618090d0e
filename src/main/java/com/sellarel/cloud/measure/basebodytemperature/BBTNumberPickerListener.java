/*
 * Writes a confirmed picker value into the input fragment's value text after parsing its string
 * form as a float and rounding it with UnitConverter.round; cancelling leaves the text unchanged.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.mcloud.util.UnitConverter;

class BBTNumberPickerListener implements PickerCallback {
    final BodyTemperatureInputFragment fragment;

    BBTNumberPickerListener(BodyTemperatureInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(Object result) {
        float resultF = Float.parseFloat(String.valueOf(result));
        Float value = UnitConverter.round(resultF, 2);
        fragment.valueText.setText(value.toString());
    }

    @Override
    public void onCancel() {
    }
}
