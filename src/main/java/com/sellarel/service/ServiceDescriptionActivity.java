/*
 * Shows a service summary and its price, lets the user pick a number of weeks, and pays for a
 * monthly Order once the agreement box is checked. onCreate reads the summary, service id and
 * account from the intent and starts at 4 weeks. Picking weeks in SelectWeekActivity returns
 * through onActivityResult, which recomputes the shown price. Buying builds an Order from the week
 * text and the charge, then either pays in place through PayProcessor or opens PaymentActivity.
 * Payment errors go through postResult to ServiceDescriptionHandler as a toast; success posts
 * OrderInfo on EventBus, which the subscriber here uses to close the screen.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.model.OrderInfo;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PayProcessor;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.service.databinding.ActivityServiceDescriptionBinding;
import com.sellarel.service.model.ServiceSummary;
import com.sellarel.service.widget.PriceUrlBuilder;

import java.io.Serializable;
import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceDescriptionActivity extends BaseActivity implements View.OnClickListener {

    private ActivityServiceDescriptionBinding binding;
    private ServiceSummary service;
    private Account account;
    private int serviceId;
    /**
     * The handler is created with this activity at construction and held softly, and postResult
     * silently drops the message once the reference is cleared.
     */
    private SoftReference<Handler> handler = new SoftReference<>(new ServiceDescriptionHandler(this));

    /**
     * @param activity 调用者环境
     * @param service  服务详情
     */
    public static void start(Context activity, ServiceSummary service, Account account,int serviceId) {
        Intent intent = new Intent(activity, ServiceDescriptionActivity.class);
        intent.putExtra("service_detail", service);
        intent.putExtra("pay_account", (Serializable) account);
        intent.putExtra("key:service_id",serviceId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_description);
        // A missing intent leaves service null, but the lines below call service.getTip() and
        // getCharge(), so the service_detail extra is required.
        service = getIntent() == null ? null : (ServiceSummary) getIntent().getSerializableExtra("service_detail");
        serviceId = getIntent()==null?0:getIntent().getIntExtra("key:service_id",0);
        account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("pay_account");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        binding.titleText.setText(R.string.service_intro);
        binding.backButton.setOnClickListener(this);
        binding.buyButton.setOnClickListener(this);
        TextPaint paint = binding.agreementText.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.agreementText.setOnClickListener(this);
        binding.backButton.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        binding.setService(service);
        binding.tipText.setText(service.getTip());
        binding.priceText.setText(service.getCharge());
        // Starting at 4 weeks gives a price factor of 4/4 = 1, so the raw charge set just above
        // matches what buildOrder would compute.
        binding.weekCheck.setText("4周");
        binding.weekCheck.setOnClickListener(this);
    }

    /**
     * 添加订阅
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 取消订阅
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            finish();
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "bt_buy")) {
            if (!isAgreed()) {
                ToastUtils.show(this, "请先同意服务协议");
            } else {
                //购买
                Order order = buildOrder();
                // When isPriceValid() is false, the order is prepared and paid here through
                // PayProcessor; otherwise payment moves to PaymentActivity.
                if (!order.isPriceValid()) {
                    PayProcessor processor = new PayProcessor();
                    processor.prepareCloudOrder(order);
                    processor.pay(this, order, new TaskCallback() {
                        @Override
                        public void onTaskEvent(int action, Object result) {
                            // Action 0 counts as success: the screen finishes and OrderInfo is
                            // posted, which also reaches onEventMainThread here. Every other
                            // action is shown through postResult.
                            if (action == 0) {
                                finish();
                                EventBus.getDefault().post(new OrderInfo());
                            } else {
                                postResult(action, result);
                            }
                        }
                    });
                } else {
                    PaymentActivity.start(this, order);
                }
            }
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "tv_agree")) {
            // Type 20 with a bundled HTML asset opens the service agreement in WebViewActivity.
            PriceUrlBuilder builder = new PriceUrlBuilder().setTitle("服务协议").setDesc("服务协议").setType(20).setUrl("file:///android_asset/pay_agreement.html");
            WebViewActivity.start(this, account, builder);
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "cbWeek")) {
            Intent intent = new Intent(this, SelectWeekActivity.class);
            intent.putExtra("key:item", com.sellarel.service.order.ServicePackageRepository.buildWeekOptions());
            // Request code 0xff is the one onActivityResult checks to read the chosen week text
            // back.
            startActivityForResult(intent, 0xff);
        }
    }

    /**
     * A null error message becomes a default failure text; ServiceDescriptionHandler casts obj to
     * String, so a non-String errmsg throws ClassCastException there.
     */
    final void postResult(int errno, Object errmsg) {
        if (handler.get() != null) {
            Message msg = new Message();
            if (errmsg == null) {
                msg.obj = "付款失败";
            } else {
                msg.obj = errmsg;
            }
            handler.get().sendMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0xff && resultCode == RESULT_OK) {
            binding.weekCheck.setText(data.getStringExtra("key:week"));
            binding.weekCheck.setChecked(true);
            // The week text must be a number followed by 周. For "8周" and a charge of "30" this
            // gives 8 / 4.0 * 30 = 60.0, shown as "60.0"; non-numeric text throws
            // NumberFormatException.
            double renew_price = Double.valueOf(binding.weekCheck.getText().toString().replace("周", "")) / 4.0 * Double.parseDouble(service.getCharge());
            binding.priceText.setText(renew_price + "");
        }
    }

    private boolean isAgreed() {
        return binding.agreeCheck.isChecked();
    }

    /**
     * Any OrderInfo posted on EventBus, from this screen or elsewhere, closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderInfo orderInfo) {
        finish();
    }

    private Order buildOrder() {
        // The month count uses integer division but the price uses float division. For "6周" and
        // charge "30": months = 6 / 4 = 1, price = 6f / 4 * 30 = 45.0. Account must be non-null
        // for the token.
        Order order = new Order().setMonthData(Integer.valueOf(binding.weekCheck.getText().toString().replace("周", "")) / 4,serviceId);
        order.setPrice(Float.valueOf(binding.weekCheck.getText().toString().replace("周", "")) / 4 * Float.parseFloat(service.getCharge()));
        order.setAccessToken(account.getAccessToken());
        order.setType(Order.OrderType.Monthly);
        order.setDesc(service.getName());
        return order;
    }
}
