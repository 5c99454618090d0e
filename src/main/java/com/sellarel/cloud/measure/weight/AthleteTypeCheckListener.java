package com.sellarel.cloud.measure.weight;

import android.widget.RadioGroup;

class AthleteTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

    final WeightInputFragment page;

    AthleteTypeCheckListener(WeightInputFragment weightinputfragment) {
        page = weightinputfragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        // Maps the three radio ids to athleteType 2, 1 and 3. Any other id leaves athleteType as
        // it was.
        switch (i) {
            case 2131231908:
                page.athleteType = 2;
                return;

            case 2131231922:
                page.athleteType = 1;
                return;

            case 2131231923:
                page.athleteType = 3;
                return;
        }
    }
}
