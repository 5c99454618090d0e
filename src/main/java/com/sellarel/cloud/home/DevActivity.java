/*
 * Activity that shows a PregnancyGenderFragment alone in the activity_with_fragment layout. Other
 * code opens it through launch(context).
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;

import com.sellarel.cloud.questionnaire.PregnancyGenderFragment;
import com.sellarel.mcloud.activity.BaseActivity;

public class DevActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DevActivity.class));
    }

    @Override
    protected void initUI() {
        super.initUI();

        setContentView(R.layout.activity_with_fragment);

        // Adds a new fragment to fragmentContainer every time initUI runs.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer, new PregnancyGenderFragment())
                .commit();
    }
}
