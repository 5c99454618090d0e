/*
 * Base class for questionnaire pages: when attached, it stores the host activity as whichever of
 * the two questionnaire activities it is, and reads an optional "key_exist_matrix" argument. The
 * page-index and answer methods read only homeQuestionnaire, so they work only when the host is
 * ActivityHomeQuestionnaire. Subclasses fill in their answer through submitAnswers, editing the
 * list that loadAnswers returns.
 */
package com.sellarel.cloud.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View.OnClickListener;

import com.sellarel.cloud.setting.ActivitySettingQuestionnaire;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

/**
 * 问卷问题页面的基类
 */
public abstract class BaseQuestionnaireFragment extends BaseFragment implements OnClickListener, PregnancyPage {

    /**
     * Set only when the host is ActivityHomeQuestionnaire and null otherwise; nextIndex,
     * previousIndex and loadAnswers all read it.
     */
    protected ActivityHomeQuestionnaire homeQuestionnaire;
    protected ActivitySettingQuestionnaire settingsQuestionnaire;
    /**
     * Stays null unless the arguments carry the key_exist_matrix key.
     */
    protected String existMatrix;

    /**
     * Subclasses write this page's answer into the entries returned by loadAnswers.
     */
    protected abstract void submitAnswers();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ActivityHomeQuestionnaire) {
            homeQuestionnaire = (ActivityHomeQuestionnaire) activity;
        } else if (activity instanceof ActivitySettingQuestionnaire) {
            settingsQuestionnaire = (ActivitySettingQuestionnaire) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_exist_matrix")) {
                existMatrix = bundle.getString("key_exist_matrix");
            }
        }
    }

    /**
     * The page after this one in the host's page list.
     */
    public int nextIndex() {
        // indexOf gives -1 when this page is not in the list, so the result is then 0.
        return homeQuestionnaire.pages.indexOf(this) + 1;
    }

    /**
     * The page before this one in the host's page list.
     */
    public int previousIndex() {
        // Gives -1 for the first page (position 0), and -2 when this page is not in the list.
        return homeQuestionnaire.pages.indexOf(this) - 1;
    }

    protected List<QAHealth> loadAnswers() {
        return homeQuestionnaire.getAnswers();
    }
}
