/*
 * View contract driven by the presenter: render loaded statistics or show an error message.
 */
package com.sellarel.cloud.prepregnant;

import com.sellarel.framework.view.BaseView;

public interface PrepregnantView extends BaseView<PrepregnantPresenter> {

    void showStatistics(MenstruationStatistics statistics);
    void showError(String message);	
}
