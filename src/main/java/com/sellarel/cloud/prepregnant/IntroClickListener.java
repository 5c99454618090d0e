/*
 * Click handler for the intro image header that ProfileOptions builds; each click shows a toast
 * with fixed text.
 */
package com.sellarel.cloud.prepregnant;

import android.view.View;

import com.sellarel.framework.util.ToastUtils;

class IntroClickListener implements android.view.View.OnClickListener {
    final ProfileOptions owner;

    IntroClickListener(ProfileOptions owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(v.getContext(), "intro page");
    }
}
