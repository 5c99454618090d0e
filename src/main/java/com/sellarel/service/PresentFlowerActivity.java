/*
 * Lets the user give a number of flowers for a message and turns that into a payment order.
 * preLoadData reads the message id, service id and account from the intent. initUI binds the
 * layout and watches the count field, and postInitUI wires the click handlers and registers on
 * EventBus. Each edit of the count shows a price formatted with the Locale.CHINA currency symbol.
 * Tapping the confirm view checks the count, builds an Order for that many flowers at one unit
 * each, closes this screen and opens PaymentActivity.
 */
package com.sellarel.service;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.model.OrderInfo;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.service.databinding.PresentFlowerActivityBinding;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class PresentFlowerActivity extends BaseActivity implements TextWatcher {
    PresentFlowerActivityBinding binding;
    Account account;
    int messageId;
    int serviceId;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing ids default to -1; if the intent is null, all three fields keep their
            // defaults.
            messageId = intent.getIntExtra("key_message_id", -1);
            serviceId = intent.getIntExtra("key_service_id", -1);
            account = (Account) intent.getSerializableExtra("Account:current_account");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        binding = DataBindingUtil.setContentView(this, R.layout.present_flower_activity);
        binding.inputEdit.addTextChangedListener(this);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        addSubscription(RxView.clicks(binding.hintText)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String number = binding.inputEdit.getText().toString().trim();
                        // An empty or whitespace-only entry shows the range error without trying
                        // to parse it.
                        if (StringUtils.isEmpty(number)) {
                            ToastUtils.show(PresentFlowerActivity.this, R.string.consult_flower_range_error);
                            return;
                        }
                        int total = Integer.parseInt(number);
                        // Accepted counts run from 1 to 200 inclusive; 0, negatives and 201 or
                        // more all show the same range error.
                        if (total > 0 && total <= 200) {
                            // The price is the count as a float, so 5 flowers gives price 5.0. The
                            // flower data ties the gift to messageId, with the Flower gift type
                            // and the count.
                            Order order = new Order()
                                    .setServiceId(serviceId)
                                    .setSyncId(account.getId())
                                    .setPayType(Order.PayType.Cloud)
                                    .setPrice(total * 1f)
                                    .setType(Order.OrderType.Flower)
                                    .setDesc(getString(R.string.consult_flower_present))
                                    .setFlowerData(messageId, Order.GiftType.Flower.getType(), total);
                            // The access token comes from the account read in preLoadData, so that
                            // account must be non-null by this point.
                            order.setAccessToken(account.getAccessToken());
                            // Calling overridePendingTransition(0, 0) both before and after
                            // finish() removes the animation for the closing screen.
                            // PaymentActivity is then started with this activity as the context.
                            PresentFlowerActivity.this.overridePendingTransition(0, 0);
                            finish();
                            PresentFlowerActivity.this.overridePendingTransition(0, 0);
                            PaymentActivity.start(PresentFlowerActivity.this, order);
                        } else {
                            ToastUtils.show(PresentFlowerActivity.this, R.string.consult_flower_range_error);
                        }
                    }
                }));
        addSubscription(RxView.clicks(binding.backIcon).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        }));
        // The check avoids registering this subscriber a second time if postInitUI runs again
        // while it is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering removes this subscriber, so the bus no longer holds a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count != 1 || !s.equals("0")) {
            // When the field is cleared, the previous price text is left as it was.
            if (s.length() != 0) {
                // The text is parsed as an integer and shown with two decimals after the currency
                // symbol, so "12" displays as the symbol followed by "12.00".
                float priceS = 1f * Integer.parseInt(s.toString());
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.CHINA);
                DecimalFormat priceFormat = new DecimalFormat("0.00", decimalFormatSymbols);
                priceFormat.setPositivePrefix(decimalFormatSymbols.getCurrencySymbol());
                binding.sendText.setText(priceFormat.format(priceS));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderInfo o) {
        ToastUtils.show(this, o.type.toString());
    }

}
