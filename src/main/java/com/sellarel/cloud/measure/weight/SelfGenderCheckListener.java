package com.sellarel.cloud.measure.weight;

import android.widget.RadioGroup;

/**
 * Sex selector. When the page is the user's own, picking the first option is reverted to female
 * and male stays false.
 */
class SelfGenderCheckListener implements RadioGroup.OnCheckedChangeListener {

    final WeightInputFragment page;

    SelfGenderCheckListener(WeightInputFragment weightinputfragment) {
        page = weightinputfragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        // An unknown id leaves male unchanged.
        switch (i) {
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
