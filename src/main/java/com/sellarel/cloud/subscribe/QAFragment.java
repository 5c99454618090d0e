/*
 * A fragment that shows the fragment_qa layout, with a static factory that puts the caller's
 * string into its arguments.
 */
package com.sellarel.cloud.subscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.mcloud.base.ui.BaseFragment;

public class QAFragment extends BaseFragment {

    public static Fragment instantiation(String params) {
        Fragment fragment = new QAFragment();
        Bundle args = new Bundle();
        // The string is stored under the "params" key, and a null value is stored as given.
        args.putString("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_qa, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

}
