/*
 * Radio-group listener that stores the checked athlete-type button on the fragment as a code:
 * plain is 1, sports 2 and fitness 3.
 */
package com.sellarel.cloud.measure.weight;

import android.widget.RadioGroup;

class AthleteTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

    final WeightInputFragment page;

    AthleteTypeCheckListener(WeightInputFragment fragment) {
        page = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, leaves athleteType
        // unchanged.
        switch (checkedId) {
            case R.id.athlete_type_sports:
                page.athleteType = 2;
                return;

            case R.id.athlete_type_plain:
                page.athleteType = 1;
                return;

            case R.id.athlete_type_fitness:
                page.athleteType = 3;
                return;
        }
    }
}
