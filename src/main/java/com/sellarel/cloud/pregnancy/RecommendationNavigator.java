/*
 * Actions a recommendation screen can trigger: opening a recommendation or a sub-recommendation,
 * plus the time-change callback inherited from TimestampListener.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;

import com.sellarel.cloud.home.TimestampListener;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

public interface RecommendationNavigator extends TimestampListener {

    void openRecommendation(Context context, Recommendation recommendation);

    void openSubRecommendation(Context context, Recommendation.SubRecommendation subRecommendation);

}
