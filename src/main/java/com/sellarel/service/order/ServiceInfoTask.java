/*
 * Completion listener used by ServiceLauncher.openServiceDetail. When the menu task finishes, a
 * successful result is parsed into Product items, wrapped in a ServiceList and posted on the
 * default EventBus. Any other code is handed to ErrorHelper along with the stored context.
 */
package com.sellarel.service.order;

import android.content.Context;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceList;
import com.sellarel.service.error.ErrorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

final class ServiceInfoTask extends TaskListener {

    final Context context;

    ServiceInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPostExecute(int id, StatusInfo baseResult) {
        super.onPostExecute(id, baseResult);
        // A null result is ignored silently: no event is posted and no error is shown.
        if (baseResult != null) {
            int code = baseResult.getCode();
            switch (code) {
                // Code 0 is the success case, and every other code, positive or negative, falls to
                // the default branch.
                case 0: {
                    List<Product> products = Product.parseList(((JsonResponse) baseResult).getJson());
                    ServiceList list = new ServiceList();
                    list.items = products;
                    EventBus.getDefault().post(list);
                    break;
                }
                default: {
                    ErrorHelper.showError(context, code);
                }
            }
        }

    }

}
