package com.sellarel.cloud.task;

import com.sellarel.framework.view.BaseView;
import com.sellarel.mcloud.data.bean.java.Assignment;

import java.util.List;

/**
 * 孕期任务
 */

public interface TaskView extends BaseView<TaskPresenter> {

    /**
     * 显示任务
     */
    void showTasks(List<Assignment> assignments);
}
