/*
 * Radio-group listener that keeps the fragment's male flag in step with the sex buttons. When the
 * fragment reports isSelf(), choosing male is undone: the female button is checked instead and
 * male stays false.
 */
package com.sellarel.cloud.measure.weight;

import android.widget.RadioGroup;

class SelfGenderCheckListener implements RadioGroup.OnCheckedChangeListener {

    final WeightInputFragment page;

    SelfGenderCheckListener(WeightInputFragment fragment) {
        page = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the male flag unchanged.
        switch (checkedId) {
            case R.id.male:
                if (!page.isSelf()) {
                    page.male = true;
                    break;
                } else {
                    page.femaleButton.setChecked(true);
                    page.male = false;
                    break;
                }
            case R.id.female:
                page.male = false;
                break;
        }
    }
}
