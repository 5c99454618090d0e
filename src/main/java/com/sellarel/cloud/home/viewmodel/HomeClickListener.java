/*
 * Single callback reporting which HomeModuleType was selected and from which view.
 */
package com.sellarel.cloud.home.viewmodel;

import android.view.View;

public interface HomeClickListener {

    void onSelect(View view, HomeModuleType moduleType);

}
