/*
 * Creates the list, data detail, monthly, recent and stat fragments of a measurement from a
 * Bundle.
 */
package com.sellarel.cloud.base.controller.module.page.provider;

import android.os.Bundle;

import com.sellarel.cloud.base.BaseFragment;

public interface ProxyFragmentFactory<V extends BaseFragment,T> {

    V createListFragment(Bundle bundle);


    V createDataDetailFragment(Bundle bundle);

    V createMonthlyDetailFragment(Bundle bundle);

    V createRecentlyDetailFragment(Bundle bundle);

    V createStatFragment(Bundle bundle);

}
