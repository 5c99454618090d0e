/*
 * View contract that receives either the recommendation list or an error message from
 * RecommendationSubscriber.
 */
package com.sellarel.cloud.pregnancy;

import com.sellarel.framework.view.BaseView;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.util.List;

public interface RecommendationView extends BaseView<RecommendationNavigator> {

    void showRecommendations(List<Recommendation> recommendations);

    void showError(String error);

}
