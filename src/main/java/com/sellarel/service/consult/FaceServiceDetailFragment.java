/*
 * Shows a face-consultation service's price, doctor and bookable schedule from the Product in the
 * arguments, and submits a paid appointment order for the chosen time slot. onCreateView loads the
 * arguments and registers on EventBus, and onViewCreated fills the views and builds the calendar
 * adapter; submitOrder relies on both having run. submitOrder checks the agreement box and the
 * slot selection, then builds the Order with AppointmentHelper text. Depending on isPriceValid, it
 * either pays in place through PayProcessor or hands the order to PaymentActivity. A successful
 * payment posts OrderInfo, and this fragment's own subscriber answers it by finishing the activity
 * and posting refresh events.
 */
package com.sellarel.service.consult;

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
import android.widget.Toast;

import com.sellarel.component.FullyLinearLayoutManager;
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
import com.sellarel.service.WebViewActivity;
import com.sellarel.service.adapter.FaceTimeCalendarAdapter;
import com.sellarel.service.databinding.FragmentFaceServiceDesBinding;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceDetail;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.model2.ServiceRefreshEvent;
import com.sellarel.service.order.AppointmentHelper;
import com.sellarel.service.widget.PriceUrlBuilder;

import java.lang.ref.SoftReference;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceServiceDetailFragment extends BaseFragment implements View.OnClickListener {
    private Account account;
    private Product product;
    private Calendar calendar;
    private FaceTimeCalendarAdapter adapter;
    private AppointmentHelper helper;
    FragmentFaceServiceDesBinding binding;
    private int serviceId;
    /**
     * Payment failures reach the user through this Handler, which is bound to the looper of the
     * thread that constructs the fragment. It is held by a SoftReference, so onPayResult checks
     * get() and drops the message if the handler has been cleared.
     */
    private SoftReference<Handler> handler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text = (String) msg.obj;
            // Empty text shows no toast.
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(getContext(), text);
            }
        }
    });

    public static FaceServiceDetailFragment newInstance(Bundle bundle) {
        FaceServiceDetailFragment faceServiceDetailFragment = new FaceServiceDetailFragment();
        faceServiceDetailFragment.setArguments(bundle);
        return faceServiceDetailFragment;
    }

    /**
     * The keys must match what the caller put in the bundle. getInt yields 0 when "key:service_id"
     * is absent. Account and Product are dereferenced later in onViewCreated and buildOrder, so
     * both must be present.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        account = (Account) bundle.getSerializable(Account.TAG);
        product = (Product) bundle.getSerializable("ServiceMenu");
        serviceId = bundle.getInt("key:service_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before anything else so that product and account are set by the time
        // onViewCreated runs.
        loadArguments();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_face_serivice_des, container, false);
        helper = new AppointmentHelper();
        // The isRegistered guard keeps a recreated view from registering twice; onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ServiceDetail detail = product.getExt();
        // Shows the charge when it is non-empty, otherwise the basic price. For example, charge ""
        // and basic "199" show 199. The same value goes into two views.
        binding.textView8.setText(TextUtils.isEmpty(detail.getCharge()) ? detail.getBasic() : detail.getCharge());
        binding.textView2.setText(TextUtils.isEmpty(detail.getCharge()) ? detail.getBasic() : detail.getCharge());
        binding.textView9.setText(detail.getUnit());
        binding.textView11.setText(detail.getUnit());

        // A coupon count takes precedence over the struck-through original price. With 2 coupons
        // the view reads "已使用2张卡券" and the original price is not shown.
        if (detail.getCouponNum() > 0) {
            binding.textView4.setText("已使用" + detail.getCouponNum() + "张卡券");
            binding.textView4.setVisibility(View.VISIBLE);
        } else {
            // The original price is struck through only when it differs from the charge. An empty
            // charge, or equal strings, hide the view.
            if (!TextUtils.isEmpty(detail.getCharge()) && !TextUtils.equals(detail.getCharge(), detail.getBasic())) {
                // setFlags replaces every paint flag with strike-through plus anti-alias.
                binding.textView4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                binding.textView4.setText("原 价：" + detail.getBasic() + "元");
                binding.textView4.setVisibility(View.VISIBLE);
            } else {
                binding.textView4.setVisibility(View.GONE);
            }
        }
        binding.textView7.setText(detail.getDoctor());
        // Underlines the agreement link. setFlags drops the view's other paint flags.
        binding.textView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindListeners();
        setupCalendar();
        // Posting defers the scroll reset until after the pending layout pass, when the recycler
        // content has its size.
        binding.scrollView.post(new Runnable() {
            @Override
            public void run() {
                binding.scrollView.scrollTo(0, 0);
            }
        });
    }

    private void setupCalendar() {
        // This instance is kept so submitOrder can turn the adapter's selected cells into text and
        // dates from the same starting point the calendar was drawn from.
        calendar = Calendar.getInstance();
        adapter = new FaceTimeCalendarAdapter(getContext(), calendar, product.getExt().getSchedules());
        binding.recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        binding.textView1.setOnClickListener(this);
        binding.textView3.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Dismisses any loading dialog so it does not outlive the view, and unregisters to match
        // the registration in onCreateView.
        helper = null;
        dismissLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private boolean isAgreed() {
        return binding.checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.textView1) {
            submitOrder();
        }
        if (v == binding.textView3) {
            // Opens the bundled agreement page from app assets, titled "服务协议".
            WebViewActivity.start(getContext(), account, new PriceUrlBuilder().setTitle("服务协议").setDesc("服务协议").setType(20).setUrl("file:///android_asset/pay_agreement.html"));
        }
    }

    private void showLoading() {
        // Each call creates a new dialog and overwrites the field.
        progressDialog = LoadingProgress.createDialog(getContext());
        progressDialog.show();
    }

    Dialog progressDialog;

    final void dismissLoading() {
        // Exceptions from dismiss are swallowed, for example when the dialog's window is already
        // gone.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void submitOrder() {
        // The button is disabled only after the agreement check passes, which blocks double
        // submission. Each later early return re-enables it.
        if (!isAgreed()) {
            ToastUtils.show(getContext(), "请先同意服务协议");
            return;
        } else {
            binding.textView1.setEnabled(false);
        }
        boolean[][] selection = adapter.getSelected();
        // Any true cell in the selection grid counts as a chosen slot.
        if (!hasSelectedSlot(selection)) {
            binding.textView1.setEnabled(true);
            Toast.makeText(getContext(), "请选择一项面诊时段", Toast.LENGTH_SHORT).show();
            return;
        }

        String doctor = binding.textView7.getText().toString().trim();
        // The time text, the summary and the first date are all derived from the same selection
        // grid and calendar.
        String time = helper.buildTimeText(getContext(), selection, calendar);
        String remark = binding.editText.getText().toString().trim();

        String content = helper.buildSummary(getContext(), doctor, time, remark);
        Order order = buildOrder();
        order.setContent(content);
        order.setFaceDate(helper.findFirstDate(getContext(), selection, calendar));

        // When isPriceValid is false, the order is paid here behind a loading dialog. Otherwise
        // the button is re-enabled and PaymentActivity takes over.
        if (!order.isPriceValid()) {
            showLoading();
            PayProcessor processor = new PayProcessor();
            processor.prepareCloudOrder(order);
            processor.pay(getActivity(), order, new TaskCallback() {
                @Override
                public void onTaskEvent(int taskCode, Object msg) {
                    // Results that arrive after the fragment is detached or has lost its activity
                    // are ignored. The UI reset is posted to the button so it runs on the view's
                    // thread.
                    if (isDetached() || getActivity() == null)
                        return;
                    binding.textView1.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            binding.textView1.setEnabled(true);
                        }
                    });
                    // Code 0 is handled as success: the activity finishes and OrderInfo is posted.
                    // Every other code goes to onPayResult with the callback's message.
                    if (taskCode == 0) {
                        getActivity().finish();
                        EventBus.getDefault().post(new OrderInfo());
                    } else {
                        onPayResult(taskCode, msg);
                    }
                }
            });
        } else {
            binding.textView1.setEnabled(true);
            PaymentActivity.start(getContext(), order);
        }
    }

    final void onPayResult(int taskCode, Object msg) {
        // A null message becomes the default text "付款失败". Sending through the handler shows the
        // toast on the handler's thread whatever thread the callback used.
        if (handler.get() != null) {
            Message message = new Message();
            message.obj = msg == null ? "付款失败" : msg;
            handler.get().sendMessage(message);
        }
    }

    private Order buildOrder() {
        Order order = new Order();
        order.setServiceId(serviceId);
        order.setSyncId(account.getId());
        String charge = product.getExt().getCharge();
        String basic = product.getExt().getBasic();
        // The price is the charge if it is non-empty, else the basic price. For example, "199"
        // parses to 199.0f. Float.valueOf throws NumberFormatException on text that is not a
        // number.
        order.setPrice(Float.valueOf(!TextUtils.isEmpty(charge) ? charge : basic));
        order.setMessageType(9);
        order.setAccessToken(account.getAccessToken());
        order.setType(Order.OrderType.FaceService);
        order.setDesc("预约面诊");
        return order;
    }

    private boolean hasSelectedSlot(boolean[][] selection) {
        // Returns true at the first selected cell. An empty or all-false grid returns false.
        for (int i = 0; i < selection.length; i++) {
            for (int j = 0; j < selection[i].length; j++) {
                if (selection[i][j]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the main thread. It finishes the host activity, then posts ServiceOptions and
     * ServiceRefreshEvent to any other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderInfo event) {
        getActivity().finish();
        EventBus.getDefault().post(new ServiceOptions());
        EventBus.getDefault().post(new ServiceRefreshEvent());
    }
}
