/*
 * Entry points that open service screens. openServiceDetail runs a ServiceMenuTask whose
 * ServiceInfoTask listener posts the parsed product list on the EventBus. openServiceItem routes
 * one Product either to its URL or, when it has none, to the screen chosen by its type string.
 */
package com.sellarel.service.order;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.service.CouponsActivity;
import com.sellarel.service.LaunchInquireActivity;
import com.sellarel.service.ServiceBuyActivity;
import com.sellarel.service.ServiceFaceActivity;
import com.sellarel.service.WebViewActivity;
import com.sellarel.service.model.SimpleItem;
import com.sellarel.service.model.Product;
import com.sellarel.service.request.ServiceMenuTask;

public class ServiceLauncher {

    public static void openServiceDetail(Context context, String accessToken, int serviceId) {
        // The caller's context is swapped for the application context before the listener keeps
        // it, so the task holds no reference to the calling screen.
        context = context.getApplicationContext();
        ServiceMenuTask task = new ServiceMenuTask(accessToken, serviceId);
        ServiceInfoTask commonListener = new ServiceInfoTask(context);
        task.setTaskListener(commonListener);
        task.execute();
    }

    public static void openServiceItem(Account account, Context context, Product product) {
        // A non-empty URL takes precedence over the type: the type string is only read when getUrl
        // returns null or empty.
        if (!TextUtils.isEmpty(product.getUrl())) {
            if (TextUtils.equals(product.getOpenType(), "webview")) {
                WebViewActivity.start(context, account, SimpleItem.of(product.getName(), product.getUrl()));
            } else {
                // Any open type other than "webview" hands the URL to the system as an ACTION_VIEW
                // intent.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(product.getUrl()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String type = product.getType();
            // The order carries the product sequence as its service id and the account id as its
            // sync id. The account must be non-null here because its id and token are read.
            Order order = new Order().setServiceId(product.getSequence()).setSyncId(account.getId());
            order.setAccessToken(account.getAccessToken());

            if (TextUtils.equals(type, Product.instantConsultType)) {
                LaunchInquireActivity.startWithTitle(context, account,
                    order.setType(Order.OrderType.Instant).setDesc(product.getName()), product.getName());
            } else if (TextUtils.equals(type, Product.normalConsultType)) {
                LaunchInquireActivity.startWithTitle(context, account,
                    order.setType(Order.OrderType.TimeLimit).setDesc(product.getName()), product.getName());
            } else if (TextUtils.equals(type, Product.faceConsultType)) {
                ServiceFaceActivity.start(context, account, product);
            } else if (TextUtils.equals(type, Product.couponType)) {
                CouponsActivity.startForService(context, account, product.getSequence());
            } else if (TextUtils.equals(type, Product.packageType)
                || TextUtils.equals(type, Product.lockPackageType)
                || TextUtils.equals(type, Product.recipeType)
                || TextUtils.equals(type, Product.monthlyType)
                || TextUtils.equals(type, Product.visitType)
                || TextUtils.equals(type, Product.telConsultType)) {
                // Six package-like types share the purchase screen. A type matching none of the
                // listed constants leaves this method doing nothing.
                ServiceBuyActivity.start(context, product, account);
            }
        }
    }
}
