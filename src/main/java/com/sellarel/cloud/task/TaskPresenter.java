package com.sellarel.cloud.task;

import android.content.Context;
import android.view.View;

import com.sellarel.cloud.home.TimestampListener;
import com.sellarel.mcloud.data.bean.java.Assignment;

/**
 * 任务主题
 */

public interface TaskPresenter extends TimestampListener {

    /**
     * 加载任务列表
     */
    void loadAssignments();

    /**
     * 点击任务列表项
     */
    void openAssignment(Context context, Assignment assignment);

    /**
     * 任务提醒单击
     */
    void onRemindClick(View view);
}
