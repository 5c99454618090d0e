/*
 * Shows one service item's details and price, lets the user pick a visit date and add a remark,
 * and turns them into an Order. The order is paid either in place through PayProcessor or by
 * opening PaymentActivity. newInstance packs the Product and Account into the arguments, and
 * onCreateView reads them back and registers with EventBus. onViewCreated then fills the views,
 * builds the date dialog and wires the two click targets, in that order. A successful in-place
 * payment posts an OrderInfo event, which this fragment also receives; onDestroyView closes any
 * progress dialog and unregisters.
 */
package com.sellarel.service.consult;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.sellarel.component.DatePickerAlertDialog;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.progress.LoadingProgress;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.model.OrderInfo;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PayProcessor;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.service.R;
import com.sellarel.service.databinding.FragmentVisitBinding;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceDetail;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.model2.ServiceRefreshEvent;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Set in onCreateView; serviceItem is getExt() of the menu and stays null when no Product was
     * passed, in which case bindData fills nothing.
     */
    Product serviceMenu;
    ServiceDetail serviceItem;
    Account account;

    FragmentVisitBinding binding;
    DatePickerAlertDialog datePicker;

    /**
     * These argument keys must match the ones onCreateView reads back; both objects are stored
     * with putSerializable.
     */
    public static VisitFragment newInstance(Product menu, Account account) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ServiceMenu", menu);
        arguments.putSerializable(Account.TAG, account);
        VisitFragment visitFragment = new VisitFragment();
        visitFragment.setArguments(arguments);
        return visitFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // EventBus throws when a subscriber registers twice, so the check lets onCreateView run
        // again on this instance; onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visit, container, false);
        serviceMenu = (Product) getArguments().getSerializable("ServiceMenu");
        if (serviceMenu != null) {
            serviceItem = serviceMenu.getExt();
        }
        account = (Account) getArguments().getSerializable(Account.TAG);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
        initDatePicker();
        setListeners();
    }

    private void bindData() {
        if (serviceItem != null) {
            binding.valueSix.setText(serviceItem.getName());
            binding.valueSeven.setText(serviceItem.getUnit());
            binding.valueEight.setText(serviceItem.getPrice());

            // A non-empty charge takes precedence over basic, and a non-empty basic over price, the
            // same rule buildOrder uses for the order price.
            if (TextUtils.isEmpty(serviceItem.getCharge()))
                binding.labelOne.setText(TextUtils.isEmpty(serviceItem.getBasic()) ? serviceItem.getPrice() : serviceItem.getBasic());
            else
                binding.labelOne.setText(serviceItem.getCharge());

            binding.valueFive.setText(serviceItem.getTip());
            binding.labelTwo.setText(serviceItem.getContentHtml());
            binding.valueTwo.setText(serviceItem.getExplain());
            //默认就诊日期为当前
            binding.valueThree.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));

            //判断显示原价;
            if ((TextUtils.isEmpty(serviceItem.getBasic()) && serviceItem.getCouponNum() <= 0) || TextUtils.equals(serviceItem.getBasic(), serviceItem.getPrice()))
                binding.labelThree.setVisibility(View.GONE);
            else binding.labelThree.setVisibility(View.VISIBLE);

            // The visibility rule above hides labelThree when basic is empty with no coupons, or
            // when basic equals price; e.g. basic "100", price "80", couponNum 0 shows a
            // struck-through original price, while couponNum 2 shows the used-coupon count
            // instead.
            if (serviceItem.getCouponNum() > 0) {//显示使用优惠券
                binding.labelThree.setText("已使用" + serviceItem.getCouponNum() + "张卡券");
            } else { //显示原价
                binding.labelThree.setText("原价：" + serviceItem.getBasic() + "元");
                binding.labelThree.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The dialog starts on today's date, taken once when the view is created, not on whatever
        // valueThree currently shows.
        datePicker = new DatePickerAlertDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added, and both parts are padded to
                // match the yyyy-MM-dd default; e.g. month index 0 and day 7 give "-01-07".
                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                binding.valueThree.setText(year + "-" + month + "-" + day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setListeners() {
        binding.titleText.setOnClickListener(this);
        binding.buyButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Runs before unregistering and before the base teardown, so a dialog still showing from
        // checkout closes with the view.
        dismissProgress();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view == binding.titleText)
            datePicker.show();
        else if (view == binding.buyButton)
            checkout();
    }


    /********************* 启动支付 **************************/

    private Dialog progressDialog;

    private void showProgress() {
        progressDialog = LoadingProgress.createDialog(getContext());
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, and any exception from
     * dismiss is swallowed so onDestroyView continues.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void checkout() {
        // This field is only empty when serviceItem was null, because bindData otherwise fills it
        // with today's date.
        if (TextUtils.isEmpty(binding.valueThree.getText().toString().trim())) {
            ToastUtils.show(getContext(), "请选择就诊日期");
            return;
        }
        // Disabled so repeated taps cannot start a second payment; it is re-enabled on failure or
        // when handing off to PaymentActivity, and left disabled on success because the activity
        // finishes.
        binding.buyButton.setClickable(false);
        Order order = buildOrder();
        // When isPriceValid() is false, the order is prepared as a cloud order and paid here
        // behind a progress dialog; otherwise payment moves to PaymentActivity.
        if (!order.isPriceValid()) {
            final PayProcessor processor = new PayProcessor();
            processor.prepareCloudOrder(order);
            showProgress();
            processor.pay(getActivity(), order, new TaskCallback() {

                @Override
                public void onTaskEvent(int state, Object param) {

                    // The callback can arrive after the fragment has left its activity; it then
                    // returns before touching any view.
                    if (isDetached() || getActivity() == null) {
                        return;
                    }

                    dismissProgress();
                    // State 0 counts as success and the OrderInfo post also reaches
                    // onEventMainThread here; any other state restores the button and toasts param
                    // through postResult.
                    if (state == 0) {
                        EventBus.getDefault().post(new OrderInfo());
                        getActivity().finish();
                    } else {
                        binding.buyButton.setClickable(true);
                        postResult(state, param);
                    }


                }
            });
        } else {
            binding.buyButton.setClickable(true);
            PaymentActivity.start(getContext(), order);
        }
    }

    /**
     * Needs serviceMenu and account to be set. The price is charge when non-empty, else basic when
     * non-empty, else price, and the chosen string must parse as a float, e.g. charge "" with basic
     * "99.5" gives 99.5f, and charge and basic "" with price "20" give 20f.
     */
    private Order buildOrder() {
        Order order = new Order();
        order.setServiceId(serviceMenu.getSequence());
        order.setSyncId(account.getId());
        String charge = serviceMenu.getExt().getCharge();
        String basic = serviceMenu.getExt().getBasic();
        // An unparsable chosen string makes Float.valueOf throw NumberFormatException out of
        // checkout.
        order.setPrice(Float.valueOf(!TextUtils.isEmpty(charge) ? charge : !TextUtils.isEmpty(basic) ? basic : serviceMenu.getExt().getPrice()));
        order.setMessageType(12);
        order.setAccessToken(account.getAccessToken());
        order.setType(serviceMenu.getOrderType());
        // Joins the trimmed date and remark on two lines behind fixed labels, so an empty remark
        // still leaves the remark label.
        order.setContent("就诊时间：" + binding.valueThree.getText().toString().trim() + "\n备注：" + binding.inputField.getText().toString().trim());
        order.setDesc("诊后指导");
        return order;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment; being
     * held softly, it can be cleared under memory pressure, and postResult then shows nothing.
     */
    private SoftReference<Handler> handler = new SoftReference<Handler>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.show(getContext(), (String) msg.obj);
        }
    });

    private void postResult(int code, Object msg) {
        if (handler.get() != null) {
            Message message = new Message();
            message.obj = msg == null ? "付款失败" : msg;
            handler.get().sendMessage(message);
        }
    }

    /**
     * Runs on the main thread for every OrderInfo posted, including the one checkout posts right
     * before finishing, and passes the result on as ServiceOptions and ServiceRefreshEvent posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderInfo order) {
        getActivity().finish();
        EventBus.getDefault().post(new ServiceOptions());
        EventBus.getDefault().post(new ServiceRefreshEvent());

    }

}
