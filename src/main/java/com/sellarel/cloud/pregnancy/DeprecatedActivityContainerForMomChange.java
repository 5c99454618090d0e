/*
 * Hosts FragmentPregnancyMomChange inside its own activity. start packs the given PregnantData
 * under "key_mom_change" and launches the activity, and onCreate hands the launching intent's
 * extras to the fragment as its arguments.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.cloud.pregnancy.bean.PregnantData;
import com.sellarel.mcloud.R;

/**
 * 使用Activity来加载FragmentPregnancyMomChange。
 */
@LayoutId(R.layout.activity_pregnancy_momchange)
@Deprecated
public class DeprecatedActivityContainerForMomChange extends BasePermissionActivity {

    public DeprecatedActivityContainerForMomChange() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh launch. After recreation the fragment manager has already
        // restored the fragment in pregnancy_fragment, and adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            FragmentPregnancyMomChange fragmentPregnancyMomChange = new FragmentPregnancyMomChange();
            fragmentPregnancyMomChange.setArguments(getIntent() == null ? null : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pregnancy_fragment, fragmentPregnancyMomChange)
                    .commit();
        }
    }

    public static void start(Context context, PregnantData momChangeData) {
        Intent intent = new Intent(context, DeprecatedActivityContainerForMomChange.class);
        // PregnantData travels as a Serializable extra, so any reader has to use this same key.
        intent.putExtra("key_mom_change", momChangeData);
        context.startActivity(intent);
    }
}
