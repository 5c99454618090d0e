/*
 * Lets the user pay for an order passed in the launching intent, choosing account balance, Alipay
 * or WeChat from a list. initUI reads the order, then onStart registers with EventBus and calls
 * refreshOrder, which fills the screen and method list and queries the balance asynchronously into
 * the adapter. A click on the bt_recharge view either rejects the input or routes to one of three
 * flows; each flow prepares the order for its channel and hands it to a PayProcessor, and the
 * balance flow asks for confirmation in a dialog first. Success closes the screen and posts an
 * OrderInfo event, while failure re-enables the button and shows a message dialog. StatusMessage
 * events received from elsewhere end the flow in the same two ways.
 */
package com.sellarel.mcloud.paymethod;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.component.DialogColors;
import com.sellarel.component.FullyLinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.model.OrderInfo;
import com.sellarel.mcloud.model.StatusMessage;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.model.PayMethodItem;
import com.sellarel.mcloud.paymethod.balance.BalanceQuery;
import com.sellarel.mcloud.paymethod.recharge.PayWayAdapter;
import com.sellarel.old_framework.R;
import com.sellarel.old_framework.databinding.RechargeDetailBinding;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    private Order order;
    PayWayAdapter payMethodAdapter;
    private PayProcessor paymentProcessor;
    private RechargeDetailBinding binding;

    /**
     * Stores the order under "key:order", the key initUI reads back with getSerializableExtra.
     */
    public static void start(Context context, Order order) {
        Intent starter = new Intent(context, PaymentActivity.class);
        starter.putExtra("key:order", order);
        context.startActivity(starter);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "custom_actionbar_with_image"), null);
        TextView title = (TextView) customNav.findViewById(ResourceUtils.getViewId(this, "actionbar_title"));
        title.setText(R.string.order_pay);
        ImageButton back = (ImageButton) customNav.findViewById(ResourceUtils.getViewId(this, "actionbar_left"));
        back.setImageResource(R.drawable.selector_public_ic_back);
        // The activity itself handles the back click; onClick matches it by the "actionbar_left"
        // id and finishes.
        back.setOnClickListener(this);
        actionBar.setCustomView(customNav, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void initUI() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recharge_detail);
        // Without the extra, order stays null and refreshOrder closes the screen during onStart.
        if (getIntent() != null && getIntent().hasExtra("key:order")) {
            order = (Order) getIntent().getSerializableExtra("key:order");
        }

        binding.orderList.setLayoutManager(new FullyLinearLayoutManager(this));
        binding.orderList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.orderList.setHasFixedSize(true);
        binding.orderList.setNestedScrollingEnabled(true);

        binding.submitButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The guard avoids EventBus throwing on a second registration, because onStart runs each
        // time the screen returns to the foreground while unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        refreshOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabling the submit button here and in onPause means a payment flow left by switching
        // to another app does not leave the button dead.
        resetPayButton();
    }

    /**
     * Runs on every onStart. It rebinds the order's texts and creates the processor and adapter
     * only once, so a restart keeps the adapter's state, such as the selected method. It then
     * queries the balance again.
     */
    private void refreshOrder() {
        if (order == null) {
            finish();
            return;
        }

        binding.setOrder(order);
        binding.titleView.setText(order.getDesc());
        binding.priceView.setText(order.getDisplayPrice());
        // Top-up orders label the amount as a recharge, and all other orders label it as a
        // payment.
        binding.balanceView.setText(
                order.getType() == Order.OrderType.TopUp.getOrigin()
                        ? R.string.recharge_money
                        : R.string.pay_money);
        binding.totalView.setText(order.getDisplayPrice());
        if (paymentProcessor == null) {
            paymentProcessor = new PayProcessor();
        }

        if (payMethodAdapter == null) {
            // The method list is built from the order when the adapter is first created; order is
            // only assigned in initUI, so the list is not rebuilt.
            payMethodAdapter = new PayWayAdapter(this, buildPayMethods(), order.getPrice());
        }

        binding.orderList.setAdapter(payMethodAdapter);
        BalanceQuery.queryBalance(this, order.getAccessToken(), new TaskCallback() {
            @Override
            public void onTaskEvent(int taskId, Object result) {
                // A null result means no balance came back; otherwise the result must be a numeric
                // string, because Double.valueOf throws NumberFormatException on anything else.
                if (result != null) {
                    payMethodAdapter.updateBalance(Double.valueOf((String) result));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        resetPayButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_recharge) {
            // Top-ups below 1 are rejected before any method check; for example, a price of 0.5
            // gives the minimum-amount toast. Payments have no minimum here.
            if (order.getType() == Order.OrderType.TopUp.getOrigin() && order.getPrice() < 1) {
                ToastUtils.show(PaymentActivity.this, "起充金额最少为1元");
            } else {
                // Index -1 means no method is selected. Otherwise the choice is dispatched by the
                // item's displayed title, so these titles must match those set in buildPayMethods,
                // and any other title falls through to the balance confirmation.
                if (payMethodAdapter.selectedIndex == -1) {
                    ToastUtils.show(PaymentActivity.this, "请选择支付方式");
                } else if (payMethodAdapter.getSelectedItem().getTitle().equals("支付宝")) {
                    payWithAlipay();
                } else if (payMethodAdapter.getSelectedItem().getTitle().equals("微信")) {
                    payWithWechat();
                } else {
                    showPayConfirmDialog();
                }
            }
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            finish();
        }
    }

    /**
     * The submit button stays disabled against repeated taps until a failure callback, onResume or
     * onPause re-enables it.
     */
    private void payWithAlipay() {
        binding.submitButton.setClickable(false);
        paymentProcessor.prepareAliPayOrder(order);
        paymentProcessor.pay(this, order, new TaskCallback() {
            @Override
            public void onTaskEvent(int taskId, Object result) {
                // Task id 0 signals success: the screen closes and an OrderInfo event lets
                // subscribers refresh. Any other id is passed on as a failure status code.
                if (taskId == 0) {
                    finish();
                    EventBus.getDefault().post(new OrderInfo());
                } else {
                    resetPayButton();
                    handlePayResult(taskId, result);
                }
            }
        });
    }

    /**
     * Same flow as payWithAlipay, differing only in preparing the order for the WeChat channel.
     */
    private void payWithWechat() {
        binding.submitButton.setClickable(false);
        paymentProcessor.prepareWeChatOrder(order);
        paymentProcessor.pay(this, order, new TaskCallback() {
            @Override
            public void onTaskEvent(int taskId, Object result) {
                if (taskId == 0) {
                    finish();
                    EventBus.getDefault().post(new OrderInfo());
                } else {
                    resetPayButton();
                    handlePayResult(taskId, result);
                }
            }
        });
    }

    final void resetPayButton() {
        binding.submitButton.setClickable(true);
    }

    /**
     * Unlike the other two flows, the caller supplies the outcome handling, so the confirmation
     * dialog can dismiss itself before the result is handled.
     */
    private void payWithBalance(TaskCallback callback) {
        binding.submitButton.setClickable(false);
        paymentProcessor.prepareCloudOrder(order);
        paymentProcessor.pay(this, order, callback);
    }

    private void showPayConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
        final View contentView = getLayoutInflater().inflate(R.layout.pay_confirm_dialog, null);
        builder.setView(contentView);
        TextView messageView = (TextView) contentView.findViewById(R.id.tv_content);
        final Dialog dialog = builder.create();
        // The price is formatted into the string resource, and the result is parsed as HTML so any
        // markup in it renders styled.
        messageView.setText(Html.fromHtml(String.format(getString(R.string.pay_confirm_content), order.getPrice())));
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.btn_confirm).setClickable(true);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling confirm prevents a second balance payment from a double tap; it is
                // never re-enabled because the dialog is dismissed when the callback arrives.
                contentView.findViewById(R.id.btn_confirm).setClickable(false);
                payWithBalance(new TaskCallback() {
                    @Override
                    public void onTaskEvent(int taskId, Object result) {
                        // The dialog closes on both success and failure before the outcome is
                        // handled.
                        dialog.dismiss();
                        if (taskId == 0) {
                            finish();
                            EventBus.getDefault().post(new OrderInfo());
                        } else {
                            resetPayButton();
                            handlePayResult(taskId, result);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity,
     * normally the main thread, so the dialogs it shows are created there. Because it is held
     * through a SoftReference, handlePayResult shows nothing once the reference is cleared.
     */
    private SoftReference<Handler> handler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showMessageDialog((String) msg.obj);
        }
    });

    /**
     * Picks the text to display. For example, status 20101 with a String result shows that string,
     * while 20101 with a non-String result, or any other status such as 500, shows the generic
     * payment-failure text.
     */
    private void handlePayResult(int statusCode, Object msgObj) {
        if (handler.get() != null) {
            Message msg = new Message();
            String msgStr;
            // the returned text is shown as is only for these two status codes
            if (msgObj == null
                    || !(msgObj instanceof String)
                    || (statusCode != 20105 && statusCode != 20101)) {
                msgStr = getString(R.string.code_pay_fail);
            } else {
                msgStr = (String) msgObj;
            }
            msg.obj = msgStr;
            // Posting through the handler puts dialog creation on the handler's thread, whatever
            // thread the callback arrived on.
            handler.get().sendMessage(msg);
        }
    }

    /**
     * Top-up orders omit the balance option and list Alipay then WeChat. All other orders list
     * balance, Alipay and WeChat in that order, and a null order yields an empty list.
     */
    private List<PayMethodItem> buildPayMethods() {
        List<PayMethodItem> payMethodItemList = new ArrayList<>();
        if (order != null) {
            if (order.getType() != Order.OrderType.TopUp.getOrigin()) {
                payMethodItemList.add(
                        new PayMethodItem()
                                .setTitle("心云余额")
                                .setIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.zhifu_ic_mcloud))
                );
            }

            payMethodItemList.add(
                    new PayMethodItem()
                            .setIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.zhifu_ic_zhifubao))
                            .setTitle("支付宝")
            );
            payMethodItemList.add(
                    new PayMethodItem()
                            .setTitle("微信")
                            .setIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.zhifu_ic_weixin))
            );

        }
        return payMethodItemList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here pairs with the guarded register in onStart, so the activity
        // keeps receiving events while stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status 0 mirrors the success branch of the pay callbacks, posting OrderInfo and then
     * finishing. Any other status re-enables the button and shows the event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusMessage message) {
        if (message != null) {
            if (message.getStatus() == 0) {
                EventBus.getDefault().post(new OrderInfo());
                finish();
            } else {
                resetPayButton();
                showMessageDialog(message.getMessage());
            }
        }
    }

    private void showMessageDialog(String message) {
        // A null or empty message shows no dialog.
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this, DialogColors.getDialogTheme());
            builder.setMessage(message);
            // A null listener makes the button simply close the dialog.
            builder.setPositiveButton(R.string.confirm_text, null);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
