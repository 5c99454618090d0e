package com.sellarel.cloud.pregnancy;

import android.content.Context;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

/**
 * Result handler for submitCondition.
 */
final class PhysicalConditionLoadListener extends TaskListener {

    final /* synthetic */ String val$qaType;

    final /* synthetic */ Integer val$otherId;

    final /* synthetic */ TaskCallback val$TaskCallback;

    final /* synthetic */ Context val$context;

    PhysicalConditionLoadListener(String str, Integer num, TaskCallback taskCallback, Context context) {
        this.val$qaType = str;
        this.val$otherId = num;
        this.val$TaskCallback = taskCallback;
        this.val$context = context;
    }

    @Override
    public void onPostExecute(int eventCode, StatusInfo info) {
        super.onPostExecute(eventCode, info);
        int code = info.getCode();
        switch (code) {
            case 0:
                // 创建一个List，用来存储问答方面的对象
                List<QAHealth> list = QAHealth.createQAHealthList((JsonResponse) info);
                // Success with no questions opens nothing and does not call the callback.
                if (list != null && list.size() > 0) {
                    TemporaryData.save("key_qa_list", list);
                    TemporaryData.save("key_qa_type", this.val$qaType);
                    TemporaryData.save("key_qa_other_id", this.val$otherId);
                    // key_qa_full is stored as null whatever isFull the request used.
                    TemporaryData.save("key_qa_full", null);
                    // The callback travels through TemporaryData to the opened screen.
                    TemporaryData.save("key_qa_callback", this.val$TaskCallback);
                    ActivityPhysicalCondition.start(this.val$context);
                }
                break;
            default:
                // Every non-zero code goes straight to the callback, so the callback must not be
                // null here.
                this.val$TaskCallback.onTaskEvent(code, null);
                break;
        }
    }
}
