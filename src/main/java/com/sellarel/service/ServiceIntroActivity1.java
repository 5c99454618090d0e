/*
 * Shows a service's introduction with its free items and lets the user follow it or cancel the
 * follow, using ServiceRepository calls wrapped in subscriptions. onCreate reads the service or
 * its id and the account from the intent, binds whatever is at hand, then fetches the current
 * record and binds it again. bindService switches between a follow button and an icon that opens
 * an unfollow popup, based on subscription state. Following either goes to a verification screen,
 * whose OK result reloads the record, or posts directly, then announces the change and opens the
 * service's main page. Cancelling posts the status with the flag set, announces it and closes.
 */
package com.sellarel.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sellarel.component.DialogColors;
import com.sellarel.component.FullyLinearLayoutManager;
import com.sellarel.component.GlideCircleTransform;
import com.sellarel.component.SimpleItemDecoration;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.progress.SimpleDialogProgress;
import com.sellarel.service.adapter.FreeItemAdapter;
import com.sellarel.service.databinding.ActivityServiceIntroBinding;
import com.sellarel.service.model2.ServiceHolder;
import com.sellarel.service.event.ServiceStatusChangedEvent;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.order.ServiceRepository;
import com.sellarel.service.rx.ServiceResultSubscriber;
import com.sellarel.service.widget.PriceUrlBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class ServiceIntroActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the first showPopup call and reused after that.
     */
    PopupWindow popupWindow;

    private ActivityServiceIntroBinding binding;
    ConsultService serviceGroup;
    Account account;
    FreeItemAdapter adapter;
    /**
     * Fallback id from the intent, used when no service object was passed; -1 means none.
     */
    private int serviceId = -1;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context, as
     * ServiceMainActivity does with its base context.
     */
    public static void start(Context context, Account account, ConsultService serviceGroup) {
        Intent intent = new Intent(context, ServiceIntroActivity1.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("key:service_group", serviceGroup);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceGroup = (ConsultService) getIntent().getSerializableExtra("key:service_group");
        serviceId = getIntent().getIntExtra("key:service_id", -1);
        // Closes when neither a service object nor a usable id (0 or more) was supplied.
        if (serviceGroup == null && (serviceId < 0)) {
            finish();
        }
        account = (Account) getIntent().getSerializableExtra("Account:current_account");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_intro_1);
        // Both action views stay hidden until bindService knows the subscription state.
        binding.rightIcon.setVisibility(View.GONE);
        binding.submitButton.setVisibility(View.GONE);
        setupRecyclerView();

        // Binds the passed-in service straight away; bindService ignores null, so a launch by id
        // shows nothing until the fetch returns.
        bindService(serviceGroup);
        loadService();
        bindClickListeners();
    }

    public void setupRecyclerView() {
        adapter = new FreeItemAdapter();
        // A layout manager from the component package is used for the free-item list; its
        // behaviour is defined outside this file.
        binding.recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new SimpleItemDecoration(this));
        binding.recyclerView.setAdapter(adapter);
    }

    public void loadService() {
        // Uses the intent id only while serviceGroup is null; once a record has loaded, reloads
        // use that record's id.
        addSubscription(ServiceRepository.fetchSingleRecord(account.getAccessToken(), (serviceGroup == null) ? serviceId : serviceGroup.getServiceId())
                .subscribe(new ServiceResultSubscriber<ConsultService>(ServiceIntroActivity1.this) {
                    @Override
                    public void onNext(ConsultService consultService) {
                        onServiceLoaded(consultService);
                    }

                    protected void onServiceLoaded(ConsultService consultService) {
                        // The fetched record replaces the one from the intent, so later clicks and
                        // follow calls use the fresh data.
                        serviceGroup = consultService;
                        bindService(serviceGroup);
                    }

                    @Override
                    public boolean handleErrorCode(int code) {
                        // The service no longer exists
                        if (code == 47700) {
                            finish();
                        }
                        // The default error handling still runs after the special case.
                        return super.handleErrorCode(code);
                    }
                }));
    }

    private void bindClickListeners() {
        //绑定OnClickListener
        binding.leftIcon.setOnClickListener(this);
        binding.rightIcon.setOnClickListener(this);
        binding.contentLayout.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
    }

    /**
     * A null service leaves the views as they are.
     */
    private void bindService(ConsultService service) {
        if (service != null) {
            // With no avatar URL the logo image keeps whatever it already shows.
            if (!TextUtils.isEmpty(service.getAvatar())) {
                Glide.with(ServiceIntroActivity1.this).load(service.getAvatar()).transform(new BitmapTransformation[]{new GlideCircleTransform(ServiceIntroActivity1.this)}).into(binding.logoImage);
            }

            binding.setService(service);
            binding.timeText.setText(service.getTitle());
            binding.priceText.setText(service.getDescription());
            binding.countText.setText(service.getSpecialty());
            binding.nameText.setText(service.getAttention());
            // The background image stays in the layout when hidden (INVISIBLE), so the layout does
            // not shift.
            binding.backgroundImage.setVisibility(service.isDigest() ? View.VISIBLE : View.INVISIBLE);
            adapter.setItems(service.getFree());
            // Subscribed services show the icon that opens the unfollow popup; unsubscribed ones
            // show the follow button instead, so only one is visible.
            if (service.resolveSubscribed()) {
                binding.rightIcon.setVisibility(View.VISIBLE);
                binding.submitButton.setVisibility(View.GONE);
            } else {
                binding.rightIcon.setVisibility(View.GONE);
                binding.submitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_arrow) {
            finish();
        } else if (id == R.id.iv_doctor_icon) {
            showPopup(view);
        } else if (id == R.id.ll_section_center) {
            // The price page opens only when the service has a price URL, titled with the note
            // text.
            if (!TextUtils.isEmpty(serviceGroup.getPriceUrl())) {
                PriceUrlBuilder urlBuilder = new PriceUrlBuilder()
                        .setUrl(serviceGroup.getPriceUrl())
                        .setTitle(binding.noteText.getText().toString());
                WebViewActivity.start(getBaseContext(), account, urlBuilder);
            }
        } else if (id == R.id.btn_focuse) {
            // No new follow request is sent while isApplying reports true.
            if (!serviceGroup.isApplying()) {
                requestFollow();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 is the request code passed to the verification screen in requestFollow; an OK
            // result reloads the record to show the new state.
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    loadService();
                }
                break;
        }
    }

    /**
     * Toggles the popup: the first call builds it, later calls show it below the anchor or dismiss
     * it if already showing.
     */
    private void showPopup(View v) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(v.getContext());
            TextView tv = new TextView(v.getContext());
            tv.setText("取消关注");
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setPadding(0, 10, 0, 0);
            tv.setBackgroundResource(R.drawable.introduction_bg_square);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCancelFollowDialog();
                }
            });
            popupWindow.setContentView(tv);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.getContentView().setPadding(60, 30, 60, 20);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.update();
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.introduction_bg_square));
            popupWindow.setOutsideTouchable(true);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v);
        } else {
            popupWindow.dismiss();
        }
    }

    final void showCancelFollowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceIntroActivity1.this, DialogColors.getDialogTheme());
        builder.setMessage("确定取消关注");
        builder.setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelFollow();
            }
        });
        builder.setNegativeButton(R.string.cancel_text, null);
        Dialog dialog = builder.create();
        // The popup is closed whether the dialog was confirmed or cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popupWindow.dismiss();
            }
        });
        dialog.show();
    }

    final void cancelFollow() {
        // The flag is true here and false in requestFollow's direct post; the subscriber also gets
        // a progress dialog.
        addSubscription(ServiceRepository.postStatusWithFlag(account.getAccessToken(), serviceGroup.getServiceId(), true)
                .subscribe(new ServiceResultSubscriber<StatusInfo>(ServiceIntroActivity1.this, new SimpleDialogProgress(this)) {
                    @Override
                    public void onNext(StatusInfo statusInfo) {
                        onCancelled(statusInfo);
                    }

                    protected void onCancelled(StatusInfo statusInfo) {
                        // The status event makes an open ServiceMainActivity finish before this
                        // screen closes.
                        EventBus.getDefault().post(new ServiceStatusChangedEvent());
                        finish();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestFollow() {
        // Services that require verification collect a reason on another screen first, and its
        // result comes back through onActivityResult with code 1000.
        if (serviceGroup.isJoinVerification()) {
            ServiceVerificationReasonActivity.start(this, account, serviceGroup, 1000);
        } else {
            addSubscription(ServiceRepository.postStatusWithFlag(account.getAccessToken(), serviceGroup.getServiceId(), false, null)
                    .subscribe(new ServiceResultSubscriber<StatusInfo>(ServiceIntroActivity1.this, new SimpleDialogProgress(this)) {
                        @Override
                        public void onNext(StatusInfo statusInfo) {
                            onFollowed(statusInfo);
                        }

                        protected void onFollowed(StatusInfo statusInfo) {
                            // The status event is posted before ServiceMainActivity.start; that
                            // activity registers only in its own onCreate, which runs later, so
                            // the new page is not closed by this event while any older one is.
                            EventBus.getDefault().post(new ServiceStatusChangedEvent());
                            // A ServiceHolder wrapping the followed service is posted as a
                            // separate event.
                            EventBus.getDefault().post(new ServiceHolder(serviceGroup));
                            ServiceMainActivity.start(ServiceIntroActivity1.this, account, serviceGroup);
                            finish();
                        }
                    }));
        }
    }
}
