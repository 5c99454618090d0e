/*
 * Handles the result of the physical-condition fetch. When it gets code 0 and a non-empty list, it
 * saves the list, type, id and callback in TemporaryData and starts ActivityPhysicalCondition. A
 * code 0 with an empty list does nothing. Every other code goes to callback with a null result.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

final class PhysicalConditionLoadListener extends TaskListener {

    final String qaType;

    final Integer otherId;

    final TaskCallback callback;

    final Context context;

    PhysicalConditionLoadListener(String qaType, Integer otherId, TaskCallback callback, Context context) {
        this.qaType = qaType;
        this.otherId = otherId;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onPostExecute(int eventCode, StatusInfo info) {
        super.onPostExecute(eventCode, info);
        int code = info.getCode();
        switch (code) {
            case 0:
                // 创建一个List，用来存储问答方面的对象
                List<QAHealth> list = QAHealth.createQAHealthList((JsonResponse) info);
                if (list != null && list.size() > 0) {
                    TemporaryData.save("key_qa_list", list);
                    TemporaryData.save("key_qa_type", this.qaType);
                    TemporaryData.save("key_qa_other_id", this.otherId);
                    // The full flag is always saved as null, whatever the request used.
                    TemporaryData.save("key_qa_full", null);
                    TemporaryData.save("key_qa_callback", this.callback);
                    ActivityPhysicalCondition.start(this.context);
                }
                break;
            default:
                // Must be non-null, because it is called here without a check.
                this.callback.onTaskEvent(code, null);
                break;
        }
    }
}
