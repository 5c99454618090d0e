/*
 * Captures a type code, title, subtitle and URL at construction and forwards all four unchanged to
 * PregnancyWebFragment.newInstance on each call; nothing reassigns the fields after the
 * constructor.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.PregnancyWebFragment;
import com.sellarel.cloud.home.model.FragmentProvider;

public class ParameterizedFragmentProvider implements FragmentProvider {

    private int type;
    private String title;
    private String subtitle;
    private String url;

    public ParameterizedFragmentProvider(int type, String title, String subtitle, String url) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    @Override
    public Fragment createFragment() {
        return PregnancyWebFragment.newInstance(type, title, subtitle, url);
    }
}
