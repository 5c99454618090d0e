/*
 * Purchase screen for a service sold in duration options. It shows the product detail, lets the
 * user pick a duration in SelectWeekActivity and submits an order priced from the chosen
 * PriceOption. onCreateView copies the option durations for the picker, fills the views and binds
 * listeners. onActivityResult maps the returned duration back to an option, and selectedOption is
 * what buildOrder reads. Buying is enabled only when product.isPermit() is true. A successful
 * payment posts OrderInfo and finishes the activity, and this fragment's own OrderInfo subscriber
 * also finishes it.
 */
package com.sellarel.service.consult;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.model.OrderInfo;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PayProcessor;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.service.R;
import com.sellarel.service.SelectWeekActivity;
import com.sellarel.service.databinding.FragmentServiceBuyBinding;
import com.sellarel.service.model.PriceOption;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceDetail;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceBuyFragment extends BaseFragment implements View.OnClickListener {
    FragmentServiceBuyBinding binding;
    private Account account;
    private Product product;
    private PriceOption selectedOption;
    private ServiceDetail detail;
    private String[] durations;
    /**
     * Payment failures are shown through this Handler, held by a SoftReference. onPayResult skips
     * sending if it has been cleared. Empty text shows no toast.
     */
    private SoftReference<Handler> handler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text = (String) msg.obj;
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(getContext(), text);
            }
        }
    });

    public static ServiceBuyFragment newInstance(Product product, Account account) {
        ServiceBuyFragment fragment = new ServiceBuyFragment();
        Bundle args = new Bundle();
        args.putSerializable("ServiceMenu", product);
        args.putSerializable(Account.TAG, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_buy, container, false);
        product = (Product) getArguments().getSerializable("ServiceMenu");
        account = (Account) getArguments().getSerializable(Account.TAG);
        int index = 0;
        detail = product.getExt();
        // durations parallels getSelectOptions in list order. For example, three options give a
        // three-element array that is passed to the picker.
        durations = new String[detail.getSelectOptions().size()];
        for (PriceOption option : detail.getSelectOptions()) {
            durations[index] = option.duration;
            index += 1;
        }

        fillViews();
        bindListeners();
        // The guard prevents double registration; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void fillViews() {
        binding.tvName.setText(detail.getName());
        binding.tvCount.setText(detail.getPrice());
        binding.tvDate.setText(detail.getUnit());

        // Both null and empty end times show an empty text.
        if(TextUtils.isEmpty(detail.getEndTime())) {
            binding.tvPrice.setText("");
        } else {
            binding.tvPrice.setText(detail.getEndTime());
        }
        // When permitted, the buy button is orange and clickable and the bottom layout is hidden.
        // Otherwise the button is grey and not clickable and the bottom layout is shown.
        if (product.isPermit()) {
            binding.tvEmpty.setClickable(true);
            binding.layoutBottom.setVisibility(View.GONE);
            binding.tvEmpty.setBackgroundColor(Color.parseColor("#ffa300"));
        } else {
            binding.tvEmpty.setClickable(false);
            binding.tvEmpty.setBackgroundColor(Color.parseColor("#bbbbbb"));
            binding.layoutBottom.setVisibility(View.VISIBLE);
        }

        binding.tvAction.setText(detail.getTip());
        binding.tvReplyCount.setText(detail.getContent());
        // The first option is the default selection, so the list needs at least one entry; get(0)
        // throws on an empty list.
        selectedOption = detail.getSelectOptions().get(0);
        binding.tvTitle.setText(selectedOption.charge);
        binding.cbAgree.setText(selectedOption.duration);
        // The coupon text is always set but shown only when the count is above 0.
        binding.tvSubtitle.setText("已使用" + selectedOption.couponNum + "张卡券");
        if (selectedOption.couponNum > 0) {
            binding.tvSubtitle.setVisibility(View.VISIBLE);
        } else {
            binding.tvSubtitle.setVisibility(View.GONE);
        }

        // A product that has already been bought shows the icon and the "续费" label in place of
        // "立即购买".
        if (detail.isHasBuy()) {
            binding.ivIcon.setVisibility(View.VISIBLE);
            binding.tvEmpty.setText("续费");
        } else {
            binding.ivIcon.setVisibility(View.GONE);
            binding.tvEmpty.setText("立即购买");
        }
    }

    private void bindListeners() {
        binding.cbAgree.setOnClickListener(this);
        // The click listener is attached only when purchase is permitted, and cleared otherwise,
        // so the grey button does nothing.
        if (product.isPermit()) {
            binding.tvEmpty.setOnClickListener(this);
        }else{
        	binding.tvEmpty.setOnClickListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 255 is the request code of the week selection screen
        if (requestCode == 255) {
            if (resultCode == Activity.RESULT_OK) {
                // The option is found by exact duration text, and the first match wins. If nothing
                // matches, the label and check state change but selectedOption and the shown price
                // stay as before.
                String week = data.getStringExtra("key:week");
                binding.cbAgree.setText(week);
                binding.cbAgree.setChecked(true);
                for (PriceOption option : detail.getSelectOptions()) {
                    if (TextUtils.equals(option.duration, week)) {
                        binding.tvTitle.setText(option.charge);
                        binding.tvSubtitle.setText("已使用" + option.couponNum + "张卡券");
                        if (option.couponNum > 0) {
                            binding.tvSubtitle.setVisibility(View.VISIBLE);
                        } else {
                            binding.tvSubtitle.setVisibility(View.GONE);
                        }
                        selectedOption = option;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the duration box opens the picker with request code 255 instead of acting as a
        // plain toggle.
        if (v == binding.cbAgree) {
            Intent intent = new Intent(getContext(), SelectWeekActivity.class);
            intent.putExtra("key:item", durations);
            startActivityForResult(intent, 255);
            return;
        }
        if (v == binding.tvEmpty) {
            submitOrder();
        }
    }

    private void submitOrder() {
        // The button is disabled for the submission. It is re-enabled on failure or when
        // PaymentActivity takes over, and stays disabled on success because the activity finishes.
        binding.tvEmpty.setClickable(false);
        Order order = buildOrder();
        // When isPriceValid is false, the order is paid here through PayProcessor. Otherwise
        // PaymentActivity handles it.
        if (!order.isPriceValid()) {
            PayProcessor processor = new PayProcessor();
            processor.prepareCloudOrder(order);
            processor.pay(getActivity(), order, new TaskCallback() {
                @Override
                public void onTaskEvent(int taskCode, Object msg) {
                    // Code 0 is success: OrderInfo is posted before the activity finishes. Every
                    // other code re-enables the button and reports the message.
                    if (taskCode == 0) {
                        EventBus.getDefault().post(new OrderInfo());
                        getActivity().finish();
                    } else {
                        binding.tvEmpty.setClickable(true);
                        onPayResult(taskCode, msg);
                    }
                }
            });
        } else {
            binding.tvEmpty.setClickable(true);
            PaymentActivity.start(getContext(), order);
        }
    }

    private Order buildOrder() {
        // The month count is parsed from the option's count together with the product sequence.
        // The price is parsed from its charge, for example "30" gives 30.0f. Both parses throw
        // NumberFormatException on non-numeric text.
        Order order = new Order().setMonthData(Integer.valueOf(selectedOption.count),
                product.getSequence());
        order.setPrice(Float.valueOf(selectedOption.charge));
        order.setAccessToken(account.getAccessToken());
        order.setType(product.getOrderType());
        order.setDesc(detail.getName());
        return order;
    }

    private void onPayResult(int taskCode, Object msg) {
        // A null message becomes "付款失败"; the toast is then shown on the handler's thread.
        if (handler.get() != null) {
            Message message = new Message();
            message.obj = msg == null ? "付款失败" : msg;
            handler.get().sendMessage(message);
        }
    }

    /**
     * Finishes the activity on any OrderInfo post, including the one this fragment sends after a
     * successful payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderInfo event) {
        getActivity().finish();
    }
}
