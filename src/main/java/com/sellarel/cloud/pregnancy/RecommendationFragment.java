/*
 * Shows recommendations from a RecommendationNavigator presenter in an ExpandableListView through
 * a RecommendationAdapter.
 */
package com.sellarel.cloud.pregnancy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sellarel.cloud.pregnancy.adapter.RecommendationAdapter;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.util.List;

public class RecommendationFragment extends BaseFragment implements RecommendationView {
    private ExpandableListView listView;
    private View rootView;
    private RecommendationAdapter adapter;
    private RecommendationNavigator presenter;

    @Override
    public void setPresenter(RecommendationNavigator presenter) {
        assignPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and returned again on later onCreateView calls, so the layout
        // is inflated only once per fragment instance.
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_pregnancy_recommendation, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ExpandableListView) view.findViewById(R.id.listView);
        // Passing null removes the list's default group expand indicator.
        listView.setGroupIndicator(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built once and captures the presenter held at that moment, so
        // setPresenter must be called before onActivityCreated for the adapter to receive it.
        if (adapter == null) {
            adapter = new RecommendationAdapter(presenter);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void showRecommendations(List<Recommendation> recommendations) {
        // Must come after onActivityCreated, because the adapter is created there; calls made once
        // the fragment is detached are skipped.
        if (!isDetached()) {
            adapter.refresh(recommendations);
        }
    }

    @Override
    public void showError(String errorMessage) {

    }

    public void assignPresenter(RecommendationNavigator presenter) {
        this.presenter = presenter;
    }

}
