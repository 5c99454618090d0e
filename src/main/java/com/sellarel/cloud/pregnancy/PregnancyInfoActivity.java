/*
 * Hosts FragmentPregnancyMomChange in a plain container and gives it a TimelinePresenterImpl built
 * from the PregnantData passed as the "key_mom_change" extra.
 */
package com.sellarel.cloud.pregnancy;

import android.os.Bundle;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;

@LayoutId(value = R.layout.activity_simple_layout)
public class PregnancyInfoActivity extends BasePermissionActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation, the fragment manager restores the existing
        // fragment instead of adding a second one.
        if (savedInstanceState == null) {
            FragmentPregnancyMomChange fragmentPregnancyMomChange = new FragmentPregnancyMomChange();
            // The presenter is attached before the fragment is added, because the fragment's
            // onStart calls refresh on it.
            fragmentPregnancyMomChange.attachPresenter(new TimelinePresenterImpl(fragmentPregnancyMomChange, (PregnantData) getIntent().getSerializableExtra("key_mom_change")));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentPregnancyMomChange).commit();
        }

    }

}
