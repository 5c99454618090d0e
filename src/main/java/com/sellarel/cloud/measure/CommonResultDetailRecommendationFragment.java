/*
 * Shows the recommendation panel of a measurement result screen for one measurement type: an
 * empty-state prompt that leads to the data centre, a link to the type's knowledge web page, and a
 * list of recommended articles. onAttach reads the type and an optional record id from the
 * arguments and maps the type to a title string and a MeasureType. onCreateView inflates or reuses
 * the layout. onActivityCreated then sets the adapter and the empty state, binds clicks and
 * requests articles; the request callback stores the ArticleGroup that the article link uses.
 */
package com.sellarel.cloud.measure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.home.WebViewActivity;
import com.sellarel.component.FullyLinearLayoutManager;
import com.sellarel.component.SimpleItemDecoration;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;

public class CommonResultDetailRecommendationFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = CommonResultDetailRecommendationFragment.class.getSimpleName();

    /**
     * 测量项目类型
     */
    private String measureType;

    /**
     * 测量项目记录id，为-1时置为null
     */
    private Long recordId;

    /**
     * 测量项目标题（类型资源id）
     */
    private int titleResId;

    private RelativeLayout emptyLayout;
    private RelativeLayout webLayout;
    private LinearLayout detailLayout;
    private ActivityMeasureData measureData;

    private View rootView;
    private TextView titleView;
    private TextView contentView;
    RecyclerView recyclerView;
    LinearLayout recommendLayout;

    MeasureArticleAdapter adapter;
    ArticleGroup recommendation;

    private MeasureRequestManager dataLoader;

    private MeasureType moduleType;

    @SuppressLint("NewApi")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is an ActivityMeasureData;
        // updateEmptyState relies on it.
        measureData = (ActivityMeasureData) activity;
        dataLoader = MeasureRequestManager.getInstance();

        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without this key, measureType and moduleType stay null and titleResId stays 0.
            if (bundle.containsKey("key_measure_type")) {
                // The "bp" default applies only if the stored value is null, since the key was
                // just found.
                measureType = bundle.getString("key_measure_type", "bp");
                switch (measureType) {
                    case "oxy":
                        titleResId = R.string.recommend_empty_title_oxy;
                        moduleType = MeasureType.OXY;
                        break;
                    case "oxyl":
                        titleResId = R.string.recommend_empty_title_oxyl;
                        moduleType = MeasureType.OXYL;
                        break;
                    case "bp":
                        titleResId = R.string.recommend_empty_title_bp;
                        moduleType = MeasureType.BP;
                        break;
                    case "bs":
                        titleResId = R.string.recommend_empty_title_bs;
                        moduleType = MeasureType.BS;
                        break;
                    case "et":
                        titleResId = R.string.recommend_empty_title_et;
                        moduleType = MeasureType.ET;
                        break;
                    case "fh":
                        titleResId = R.string.recommend_empty_title_fh;
                        moduleType = MeasureType.FH;
                        break;
                    case "fm":
                        titleResId = R.string.recommend_empty_title_fm;
                        moduleType = MeasureType.FM;
                        break;
                    case "weight":
                        titleResId = R.string.recommend_empty_title_weight;
                        moduleType = MeasureType.WEIGHT;
                        break;
                    case "bbt":
                        titleResId = R.string.recommend_empty_title_bbt;
                        moduleType = MeasureType.BBT;
                        break;
                    // Unknown type strings fall back to the same title and MeasureType as "bp".
                    default:
                        titleResId = R.string.recommend_empty_title_bp;
                        moduleType = MeasureType.BP;
                        break;
                }
            }
            if (bundle.containsKey("key_record_id")) {
                // getLong is boxed into Long so that the -1 case can become null.
                recordId = bundle.getLong("key_record_id");
                // -1 is treated as no record, so the article request is sent with null.
                if (recordId.longValue() == -1l) {
                    recordId = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataLoader = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so later calls reuse it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_result_recommendation, container, false);
        }
        initViews(rootView);
        // 复用的rootView若已有父容器，先从中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Returning a view that is still attached would make the fragment's attempt to add it
        // throw IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.recommend_title_text);
        contentView = (TextView) rootView.findViewById(R.id.recommend_content_text);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recommend_recycler_view);
        // A layout manager exists only after the first pass, so on a reused view this skips adding
        // a second decoration; the layout manager itself is replaced each time.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity()));
        }
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.recommend_empty_layout);
        webLayout = (RelativeLayout) rootView.findViewById(R.id.recommend_web_layout);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.recommend_detail_layout);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.recommend_article_layout);
    }

    private void bindClickListeners() {
        // Needs initViews to have run; it is called from onActivityCreated, after onCreateView.
        emptyLayout.setOnClickListener(this);
        webLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.recommend_detail_layout:
                // 文章
                openRecommendation();
                break;

            case R.id.recommend_web_layout:
                openWebPage();
                break;

            case R.id.recommend_empty_layout:
                // A tap on the empty state opens the data centre of this fragment's MeasureType.
                MeasureModuleHelper.getModule(moduleType).toDataCenter(getActivity());
                break;
        }
    }


    private void openWebPage() {
        final String url = MeasureModuleHelper.getModule(moduleType).getMeasureFragmentProxy().getKnowledgeUrl();
        // Does nothing when the module gives no knowledge URL.
        if (!StringUtils.isEmpty(url)) {
            WebViewActivity.start(getActivity(), url, getString(R.string.recommend_web_title));
        }
    }

    private void openRecommendation() {
        // recommendation is set only once the article request returns successfully; until then the
        // tap is ignored.
        if (recommendation != null) {
            WebViewActivity.start(getActivity(), recommendation.getMoreUrl());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupAdapter creates the adapter before the request's callback can call
        // setArticles, and all three steps need the views from onCreateView.
        setupAdapter();
        bindClickListeners();
        loadRecommendation();
    }

    private void setupAdapter() {
        // The same adapter is reattached when the view is recreated.
        if (adapter == null) {
            adapter = new MeasureArticleAdapter();
        }
        recyclerView.setAdapter(adapter);
        updateEmptyState();
    }

    /**
     * 没有测量数据时，显示引导进入数据中心的空白布局
     */
    private void updateEmptyState() {
        // Trend data cached under this key counts as having data, so the empty layout stays
        // hidden.
        Object trendData = TemporaryData.get("data_center_trend");

        // The empty layout shows only when all three hold: the activity has no measure data, no
        // trend is cached, and the activity does not ask to hide it.
        if (!measureData.hasMeasureData() && trendData == null && !measureData.shouldHideEmptyView()) {
            emptyLayout.setVisibility(View.VISIBLE);
            titleView.setText(titleResId);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void loadRecommendation() {
        dataLoader.requestArticles(measureType, recordId, new TaskCallback() {
            @Override
            public void onTaskEvent(int taskEventCode, Object objects) {
                // Results for a detached fragment or a null payload are dropped before any view is
                // touched.
                if (isDetached() || objects == null) {
                    return;
                }

                switch (taskEventCode) {
                    // Only event code 0 is handled; other codes leave the views as they are.
                    case 0x00:
                        ArticleGroup recommendation = (ArticleGroup) objects;
                        CommonResultDetailRecommendationFragment.this.recommendation = recommendation;
                        // setArticles is called even with a null list, but visibility changes only
                        // when the list is non-null: a non-empty list shows the group title and
                        // the list, and an empty one hides both.
                        adapter.setArticles(recommendation.getArticles());
                        if (recommendation.getArticles() != null) {
                            if (recommendation.getArticles().size() > 0) {
                                contentView.setText(recommendation.getTitle());
                                recommendLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

            }
        });
    }
}
