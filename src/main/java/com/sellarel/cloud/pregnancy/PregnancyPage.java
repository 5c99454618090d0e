/*
 * Contract a page implements: a title built from an activity, loading of one QAHealth record, and
 * integer type and index values.
 */
package com.sellarel.cloud.pregnancy;

import android.app.Activity;

import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

public interface PregnancyPage {

    /**
     * @return pageTitle
     * */
    String getTitle2(Activity activity);

    void loadHealth(QAHealth health);

    int getType();

    int getIndex();
}
