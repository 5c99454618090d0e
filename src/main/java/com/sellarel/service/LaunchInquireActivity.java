/*
 * Runs the screen where a user writes a consult question, attaches up to three images and pays for
 * the order. onCreate reads the title, measure type and find-doctor flag from the intent and sets
 * up the views. onStart reads the Order, adds its image once and calls AppointmentHelper.submit. A
 * WalletInfo event from the EventBus then fills the price views. Picked images are uploaded, and
 * UploadEvent writes each remote url back into the shared attachments list. launchInquire needs
 * both the order and a price, joins the uploaded file names, checks the question and pays; an
 * OrderInfo event closes the screen.
 */
package com.sellarel.service;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.sellarel.component.DialogColors;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.SnackbarUtils;
import com.sellarel.framework.util.StorageUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.model.OrderInfo;
import com.sellarel.mcloud.paymethod.PayProcessor;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.upload.UploadCache;
import com.sellarel.mcloud.upload.UploadEvent;
import com.sellarel.mcloud.upload.UploadManager;
import com.sellarel.mcloud.util.FileNameBuilder;
import com.sellarel.mcloud.util.ImageUtils;
import com.sellarel.mcloud.util.NameUtils;
import com.sellarel.service.adapter.SubscribeAttachAdapter;
import com.sellarel.service.databinding.ConsultActivityBinding;
import com.sellarel.service.event.InquireFinishedEvent;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.model2.ServiceRequest;
import com.sellarel.service.model.ObservableItem;
import com.sellarel.service.model.WalletInfo;
import com.sellarel.service.order.AppointmentHelper;
import com.sellarel.service.widget.PriceUrlBuilder;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下单界面
 *
 */
public class LaunchInquireActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    ConsultActivityBinding binding;
    /**
     * Set only when the extra is non-empty; while it stays empty, refreshPriceView shows the
     * default hint instead of prefilling the question.
     */
    private String measureType;
    SubscribeAttachAdapter attachmentAdapter;
    /**
     * Slot 0 holds the question length capped at 300 and slot 1 holds the 300 limit; both are
     * bound to the layout through setCounter.
     */
    private ObservableList<Object> counterValues = new ObservableArrayList<>();
    /**
     * Slot 0 is bound through setChecked and is true only when the price info has both a data id
     * and a url.
     */
    private ObservableList<Object> checkedValues = new ObservableArrayList<>();
    private Account account;
    /**
     * Shared with attachmentAdapter through setItems. Each image item keeps its local path in
     * title, its upload file name in subtitle and its remote url in content.
     */
    private List<ObservableItem> attachments = new ArrayList<>();
    /**
     * Stops onStart from adding the order's image again each time the activity restarts.
     */
    private boolean imageUrlLoaded = false;
    private RxPermissions permissionRequester;
    /**
     * Shows msg.obj, read as a String, as a toast; onPaymentResult is the only sender.
     */
    private SoftReference<Handler> handler = new SoftReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgInfo = (String) msg.obj;
            ToastUtils.show(getBaseContext(), msgInfo);
        }
    });
    /**
     * 是否直接找医生
     */
    private boolean findDoctor;
    /**
     * Read from the intent in onStart; its content and type are read here, and its data id, order
     * data and price are changed by the handlers below.
     */
    Order order;
    /**
     * Latest WalletInfo from the event bus. While it is null, the service link does nothing and
     * launchInquire refuses to submit.
     */
    WalletInfo priceInfo;

    /**
     * Extra keys must match those read in onCreate and onStart. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start the screen, and the account travels as a Serializable extra.
     */
    public static void startForMeasure(Context context, Account account, Order launchOrder, String measureType, boolean findDoctor) {
        Intent starter = new Intent(context, LaunchInquireActivity.class);
        starter.putExtra("key:launch_order", launchOrder);
        starter.putExtra("Account:current_account", (Serializable) account);
        starter.putExtra("key:measure_type", measureType);
        starter.putExtra("key:find_doctor", findDoctor);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Sets no measure type or find-doctor extra, so the question is never prefilled and findDoctor
     * stays false.
     */
    public static void startWithTitle(Context context, Account account, Order launchOrder, String title) {
        Intent starter = new Intent(context, LaunchInquireActivity.class);
        starter.putExtra("key:launch_order", launchOrder);
        starter.putExtra("Account:current_account", (Serializable) account);
        starter.putExtra("key:title", title);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_consult);
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // Attachment thumbnails are laid out five to a row.
        binding.rvPictures.setLayoutManager(new GridLayoutManager(getBaseContext(), 5));
        // Strikes through the original price so it reads as the price before the discount.
        binding.tvOriginalPrice.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
        binding.actionbarLeft.setOnClickListener(this);
        if (getIntent().hasExtra("key:title") && !TextUtils.isEmpty(getIntent().getStringExtra("key:title"))) {
            binding.tvTitle.setText(getIntent().getStringExtra("key:title"));
        }
        if (getIntent().hasExtra("key:measure_type") && !TextUtils.isEmpty(getIntent().getStringExtra("key:measure_type"))) {
            measureType = getIntent().getStringExtra("key:measure_type");
        }
        if (getIntent().hasExtra("key:find_doctor")) {
            findDoctor = getIntent().getBooleanExtra("key:find_doctor", false);
        }
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        Drawable drawable = ContextCompat.getDrawable(getBaseContext(), ResourceUtils.getDrawableId(getBaseContext(), "common_ic_cancle"));
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        binding.etQuestion.setCompoundDrawables(null, null, drawable, null);
        // Slot 0 starts at 0 characters; slot 1 is the same 300 cap that onTextChanged applies.
        counterValues.add(0, 0);
        counterValues.add(1, 300);
        checkedValues.add(0, false);
        binding.setCounter(counterValues);
        binding.setChecked(checkedValues);
        binding.etQuestion.addTextChangedListener(this);
        binding.tvServiceLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's url and title come from priceInfo, so taps are ignored until a price
                // has arrived.
                if (priceInfo == null || order == null) {
                    return;
                }
                Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
                WebViewActivity.start(v.getContext(), account, new PriceUrlBuilder()
                        .setUrl(priceInfo.getUrl())
                        .setTitle(priceInfo.getTitle()));
            }
        });
        // The adapter gets the same attachments list that this class adds to, so
        // notifyDataSetChanged is enough to show later additions.
        if (attachmentAdapter == null) {
            attachmentAdapter = new SubscribeAttachAdapter();
            attachmentAdapter.setItems(attachments);
        }
        binding.rvPictures.setAdapter(attachmentAdapter);
        // throttleFirst drops repeat taps for 3 seconds after the first one, so a double tap does
        // not submit the order twice.
        com.jakewharton.rxbinding.view.RxView.clicks(binding.btnLaunch)
                .throttleFirst(3L, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        launchInquire(binding.btnLaunch);
                    }
                });
        binding.llPic.setOnClickListener(this);
        account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        // The permission result is ignored here; onClick checks isGranted when the user picks an
        // image.
        permissionRequester = new RxPermissions(this);
        permissionRequester
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every restart but unregistering only happens in onDestroy, and EventBus
        // throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppointmentHelper appointmentHelper = new AppointmentHelper();
        if (getIntent().hasExtra("key:launch_order")) {
            order = (Order) getIntent().getSerializableExtra("key:launch_order");
        }
        // Nothing can be priced or submitted without an order, so the screen closes.
        if (order == null) {
            finish();
            return;
        }
        // The order's image url is added to the attachments only once, and only if it is
        // non-empty.
        if (!imageUrlLoaded && !TextUtils.isEmpty(order.getImageUrl())) {
            addImageUrl(this.order.getImageUrl());
            imageUrlLoaded = true;
        }
        // A TimeLimit order sends "normal_consult"; any other order type sends "instant_consult".
        appointmentHelper.submit(order.getAccessToken(), order.getServiceId(), order.getDataId(), order.getType() == Order.OrderType.TimeLimit.getOrigin() ? "normal_consult" : "instant_consult");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            finish();
        } else if (id == R.id.ll_pic) {
            // Same three-image cap as in the ServiceRequest handler. The Snackbar needs a view, so
            // it is shown only when some view has focus.
            if (attachments.size() >= 3) {
                if (getCurrentFocus() != null) {
                    Snackbar.make(getCurrentFocus(), "最多只能选择3张图片", Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            // Opens the picker only if both permissions asked for in onCreate were granted.
            if (permissionRequester.isGranted(Manifest.permission.CAMERA) && permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AvatarPicker.showAvatarDialog(this, account.getId());
            } else {
                SnackbarUtils.show(v, "您未授予相机权限或存储文件权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Kind -1 opens the picker, subject to the cap. A selected item asks for deletion. Any other
     * item opens the viewer with every attachment url under request code 6, and that result
     * removes the item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceRequest attachment) {
        // The account is read again from the intent; without one the handler shows an error and
        // stops.
        Account user = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        if (user == null) {
            ToastUtils.show(getBaseContext(), "UnExpected Error");
            return;
        }
        if (attachmentAdapter == null || attachment == null || attachment.item == null) {
            return;
        }
        if (attachment.item.getKind() == -1) {
            if (attachments.size() >= 3) {
                if (getCurrentFocus() != null) {
                    Snackbar.make(getCurrentFocus(), "最多只能选择3张图片", Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            AvatarPicker.showAvatarDialog(this, user.getId());
        } else {
            if (attachment.selected) {
                showDeleteDialog(attachment.item);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.sellarel.pregnancy.show_pic");
                intent.putExtra("url", attachment.item.getContent());
                intent.putStringArrayListExtra("img_url_list", attachmentAdapter.getAttachUrls());
                intent.putExtra("del", "Y");
                startActivityForResult(intent, 6);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WalletInfo priceInfo) {
        // A null event keeps the previous price but still redraws the views.
        if (priceInfo != null) {
            this.priceInfo = priceInfo;
        }
        refreshPriceView();
    }

    /**
     * Uses "次" as the unit when the dialog time is empty, so a basic price of 50 shows as "50元/次".
     */
    protected void refreshPriceView() {
        if (priceInfo != null) {
            binding.tvOriginalPrice.setText(priceInfo.getBasic() + "元/" + (TextUtils.isEmpty(priceInfo.getDialogTime()) ? "次" : priceInfo.getDialogTime()));
            binding.tvPriceUnit.setText("元/" + (TextUtils.isEmpty(priceInfo.getDialogTime()) ? "次" : priceInfo.getDialogTime()));
            binding.tvPrice.setText(priceInfo.getDiscount() + "");

            // The question is prefilled with the order content only when findDoctor is set and
            // measureType is one of the four listed values.
            String content = order.getContent();
            if (TextUtils.isEmpty(measureType)) {
                binding.etQuestion.setHint(getHintText());
            } else {
                if (findDoctor) {
                    if (TextUtils.equals(measureType, "fh")
                            || TextUtils.equals(measureType, "fm")
                            || TextUtils.equals(measureType, "precheck")
                            || TextUtils.equals(measureType, "weight")) {
                        binding.etQuestion.setText(content);
                    }
                }
            }

            // Coupons hide the original price and show the coupon count. Without coupons, the
            // struck-through original shows only when it differs from the discount price, for
            // example 50 beside 30.
            if (priceInfo.getCouponNum() > 0) {
                binding.tvCoupon.setText("已使用" + priceInfo.getCouponNum() + "张卡券");
                binding.tvOriginalPrice.setVisibility(View.GONE);
                binding.tvOriginalPriceLabel.setVisibility(View.GONE);
                binding.tvCoupon.setVisibility(View.VISIBLE);
            } else {
                binding.tvCoupon.setVisibility(View.GONE);
                if (priceInfo.getDiscount() != priceInfo.getBasic()) {
                    binding.tvOriginalPrice.setVisibility(View.VISIBLE);
                    binding.tvOriginalPriceLabel.setVisibility(View.VISIBLE);
                } else {
                    binding.tvOriginalPrice.setVisibility(View.GONE);
                    binding.tvOriginalPriceLabel.setVisibility(View.GONE);
                }
            }
            // Non-TimeLimit orders put the dialog time into both placeholders of consult_ins_hint;
            // TimeLimit orders, or a null order, use consult_time_hint.
            String remind = order != null
                    && order.getType() != Order.OrderType.TimeLimit.getOrigin()
                    ? String.format(getString(R.string.consult_ins_hint), priceInfo.getDialogTime(), priceInfo.getDialogTime())
                    : getString(R.string.consult_time_hint);
            binding.tvRemind.setText(remind);
            checkedValues.set(0, !TextUtils.isEmpty(priceInfo.getDataId()) && !TextUtils.isEmpty(priceInfo.getUrl()));
            // Wraps the title in u tags so the link text is underlined.
            binding.tvServiceLink.setText(Html.fromHtml("<u>" + priceInfo.getTitle() + "</u>"));
        }
    }

    private String getHintText() {
        return getString(R.string.consult_hint);
    }

    /**
     * Confirming removes the item through the adapter; cancelling leaves it in place.
     */
    private void showDeleteDialog(final ObservableItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
        builder.setTitle("提示");
        builder.setMessage("是否删除当前所选");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                attachmentAdapter.remove(item);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter never exceeds the limit: 350 typed characters show as 300, and null text
        // shows as 0.
        int input = 0;
        if (s == null) {
            input = 0;
        } else {
            if (s.length() <= 300) {
                input = s.length();
            } else {
                input = 300;
            }
        }
        counterValues.set(0, input);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and viewers change nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Every early return below also skips super.onActivityResult.
        switch (requestCode) {
            // Codes 4 and 5 turn the returned uri into a file path; addPickedImage reports an
            // empty path as a failed pick.
            case 4:
                String pathPhoto = ImageUtils.getPath(getApplicationContext(), data.getData());
                addPickedImage(pathPhoto);
                break;
            case 5:
                String documentPhotoPath = ImageUtils.getPath(getApplicationContext(), data.getData());
                addPickedImage(documentPhotoPath);
                break;
            // Only the content is set on this temporary item, so the viewer's url is the main key
            // removeMatching uses to find the attachment.
            case 6:
                if (data == null) {
                    return;
                }
                String url = data.getStringExtra("url");
                ObservableItem item = new ObservableItem();
                item.setContent(url);

                attachmentAdapter.removeMatching(item.getContent(), item.getTitle());
                break;
            // Appends the returned attachment and hands the list to the adapter again.
            case 7:
                ObservableItem attachment = (ObservableItem) data.getSerializableExtra("Attachment");
                attachments.add(attachment);
                attachmentAdapter.setItems(attachments);
                break;
            // Appends the returned ids after a comma: an old "a" with "b,c" becomes "a,b,c", an
            // empty old id becomes just "b,c", and empty returned ids change nothing.
            case 8:
                String dataIds = data.getStringExtra("dataIds");
                String oldDataId = order.getDataId();
                if (!TextUtils.isEmpty(dataIds)) {
                    if (TextUtils.isEmpty(oldDataId)) {
                        oldDataId = "";
                    }
                    if (TextUtils.isEmpty(oldDataId)) {
                        order.setDataId(dataIds);
                    } else {
                        order.setDataId(oldDataId + "," + dataIds);
                    }
                } else {
                    return;
                }
                break;
            // Uses the path that AvatarPicker reports; a missing account, missing path or missing
            // storage card only shows a toast.
            case 100:
                if (StorageUtils.isSdcardAvailable()) {
                    Intent current = getIntent();
                    Account account = (current == null) ? null : (Account) current.getSerializableExtra("Account:current_account");
                    if (account == null || TextUtils.isEmpty(AvatarPicker.getCurrentPhotoPath())) {
                        ToastUtils.show(getBaseContext(), "UnExpected Error");
                        return;
                    } else {
                        File f = new File(AvatarPicker.getCurrentPhotoPath());
                        Uri contentUri = Uri.fromFile(f);
                        if (contentUri == null) {
                            ToastUtils.show(getBaseContext(), "UnExpected Error");
                            return;
                        }
                        // Uri.fromFile followed by getPath returns the file path that goes to
                        // addPickedImage.
                        addPickedImage(contentUri.getPath());
                    }
                } else {
                    ToastUtils.show(getBaseContext(), "没有找到储存卡");
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the upload before the item joins the list, so the item already carries its file name
     * when an UploadEvent arrives.
     */
    private void addPickedImage(String path) {
        if (TextUtils.isEmpty(path)) {
            if (getCurrentFocus() != null) {
                Snackbar.make(getCurrentFocus(), "图片选择失败", Snackbar.LENGTH_SHORT).show();
            }
            return;
        }

        ObservableItem item = new ObservableItem();
        item.setKind(0);
        item.setTitle(path);
        uploadAttachment(item);
        int size = attachments.size();
        // size() is never negative, so this keeps the size unchanged and the add appends at the
        // end.
        size = (size >= 0) ? size : 0;
        attachments.add(size, item);
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the remote url in content and sets no file name, so no upload starts and launchInquire
     * leaves it out of the joined names.
     */
    private void addImageUrl(String imageUrl) {
        ObservableItem item = new ObservableItem();
        item.setKind(0);
        item.setContent(imageUrl);
        int size = attachments.size();
        size = (size >= 0) ? size : 0;
        attachments.add(size, item);
        attachmentAdapter.notifyDataSetChanged();
    }

    public void launchInquire(View clickView) {
        if (priceInfo == null) {
            ToastUtils.show(getBaseContext(), "价格获取失败，请重试");
            return;
        }
        String title = binding.etQuestion.getText() == null ? "" : binding.etQuestion.getText().toString();
        String pictures = "";
        // Two uploads named "a.jpg" and "b.jpg" build "a.jpg,b.jpg," and the trailing comma is cut
        // below.
        for (ObservableItem item : attachments) {
            // 跳过添加按钮及没有文件名的附件
            if (!TextUtils.isEmpty(item.getSubtitle()) && item.getKind() != -1) {
                pictures += item.getSubtitle() + ",";
            }
        }
        if (pictures.length() > 0) {
            pictures = pictures.substring(0, pictures.length() - 1);
        }
        // Removes Unicode punctuation and ASCII spaces first, so a question made only of marks
        // such as "？！" is treated as empty.
        if (TextUtils.isEmpty(title.replaceAll("\\p{P}", "").replaceAll(" ",""))) {
            Snackbar.make(clickView, "请描述您的具体问题！", Snackbar.LENGTH_SHORT).show();
        } else {
            order.setOrderData(title, pictures);
            // The discount price, not the basic price, is what gets charged.
            order.setPrice((float) priceInfo.getDiscount());
            // When isPriceValid is false, the order is paid here through PayProcessor. State 0
            // closes the screen, pops the statistics page and posts OrderInfo; any other state is
            // shown through onPaymentResult. When it is true, PaymentActivity takes over.
            if (!order.isPriceValid()) {
                PayProcessor payProcessor = new PayProcessor();
                payProcessor.prepareCloudOrder(order);
                payProcessor.pay(this, order, new TaskCallback() {
                    @Override
                    public void onTaskEvent(int state, Object obj) {
                        if (state == 0) {
                            finish();
                            StatisticManager.popPage();
                            EventBus.getDefault().post(new OrderInfo());
                        } else {
                            onPaymentResult(state, obj);
                        }
                    }
                });
            } else {
                PaymentActivity.start(this, order);
            }
        }
    }

    final void onPaymentResult(int state, Object obj) {
        // The Handler is held softly; once it has been cleared, the result message is dropped.
        if (handler.get() != null) {
            Message result = new Message();
            // A null result is shown as the default payment-failure text.
            result.obj = obj == null ? "付款失败" : obj;
            handler.get().sendMessage(result);
        }
    }

    /**
     * The item's title holds the local path. Without an account, nothing is uploaded and no file
     * name is set.
     */
    private void uploadAttachment(ObservableItem attachment) {
        if (TextUtils.isEmpty(attachment.getTitle())) {
            return;
        }
        Intent current = getIntent();
        Account user = (current == null) ? null : (Account) current.getSerializableExtra("Account:current_account");
        if (user != null) {
            // The name built from the account id and the file extension becomes the subtitle,
            // which UploadEvent matches and launchInquire submits.
            String fileName = FileNameBuilder.buildFileName(user.getId(), "service", "inquire", NameUtils.getExtension(attachment.getTitle()));
            attachment.setSubtitle(fileName);

            UploadEntity entity = new UploadEntity();
            entity.setBelongAccount(user);
            entity.setLocalFilePath(attachment.getTitle());
            entity.setLocalRecordId(-1L);
            entity.setFileName(attachment.getSubtitle());
            entity.setState(-1);
            entity.invalidate();
            // The entity is added to UploadCache before UploadManager.upload starts.
            new UploadCache().add(entity);

            UploadManager.upload(entity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadEvent event) {
        if (event == null) {
            return;
        }
        // Every item whose file name matches gets the uploaded url as its content.
        for (ObservableItem item : attachments) {
            if (item.getSubtitle() != null && item.getSubtitle().equals(event.fileName)) {
                item.setContent(event.url);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderInfo info) {
        // Closes the screen and posts ServiceOptions and InquireFinishedEvent to other
        // subscribers.
        finish();
        EventBus.getDefault().post(new ServiceOptions());
        EventBus.getDefault().post(new InquireFinishedEvent());
    }
}
