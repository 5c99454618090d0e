/*
 * Collects a telephone consultation request, attaches uploaded images, and submits it as a paid
 * order. onViewCreated reads the product and account from the arguments, fills the contact fields
 * and price text, and wires the attachment grid. Picked images return through onActivityResult to
 * onPicPathReady and uploadAttachment, and come back as an UploadEvent on EventBus that is matched
 * by uploadTag. submitOrder validates the fields, builds an Order and either opens PaymentActivity
 * or pays through PayProcessor. A successful payment posts OrderInfo, which this fragment's own
 * subscriber turns into finishing the activity and posting the completion events.
 */
package com.sellarel.service.consult;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.recyclerview.ItemClickListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.StorageUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.base.task.progress.LoadingProgress;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.base.ui.ClickableDialogFragment;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.model.OrderInfo;
import com.sellarel.mcloud.paymethod.PayProcessor;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadEvent;
import com.sellarel.mcloud.util.FileNameBuilder;
import com.sellarel.mcloud.util.ImageUtils;
import com.sellarel.mcloud.util.NameUtils;
import com.sellarel.service.AvatarPicker;
import com.sellarel.service.R;
import com.sellarel.service.adapter.AttachmentAdapter;
import com.sellarel.service.databinding.FragmentTelBinding;
import com.sellarel.service.event.OrderFinishEvent;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.model.ObservableItem;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceDetail;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This fragment provides a telephone consulting service.
 */
public class TelConsultFragment extends BaseFragment implements View.OnClickListener {

    FragmentTelBinding binding;
    AttachmentAdapter adapter;
    /**
     * A value of 2 makes uploadAttachment send each picked image to the classify screen (request
     * 7) instead of uploading it; any other value uploads it at once.
     */
    int attachMode = 1;
    private RxPermissions permissions;
    /**
     * def:咨询详情
     */
    Product serviceItem;
    /**
     * def : Account The Current Account.
     */
    Account account;

    /**
     * Upload name of the image being uploaded. onEventMainThread(UploadEvent) accepts only events
     * whose path equals it and sets it to null after a successful upload.
     */
    private String uploadTag = "";
    Dialog loadingDialog;
    private CustomDialogProgress uploadProgress = null;

    /**
     * Shows msg.obj as a toast; dispatchPayResult sends payment failure texts through it. Once the
     * soft reference is cleared, dispatchPayResult shows nothing.
     */
    private SoftReference<Handler> handler = new SoftReference<Handler>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.show(getContext(), (String) msg.obj);
        }
    });

    public static TelConsultFragment newInstance(Product serviceItem, Account account) {
        TelConsultFragment fragment = new TelConsultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceMenu", serviceItem);
        bundle.putSerializable(Account.TAG, account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tel, container, false);
        permissions = new RxPermissions(getActivity());
        // The request's outcome is not observed here. onClick calls isGranted each time a picker
        // option is tapped, so a denied permission leads to a toast at that point.
        permissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a second onViewCreated from registering again, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        account = (Account) getArguments().getSerializable(Account.TAG);
        serviceItem = (Product) getArguments().getSerializable("ServiceMenu");

        // Missing arguments, or a product without ext details, finish the host activity instead of
        // showing an empty form.
        if (account == null || serviceItem == null) {
            getActivity().finish();
        } else {

            ServiceDetail detail = serviceItem.getExt();

            if (detail != null) {
                // phoneInput is prefilled with the nickname and is validated and sent as the
                // patient name, while codeInput holds the phone number used as the contact.
                binding.phoneInput.setText(account.getNickname());
                binding.codeInput.setText(account.getPhone());
                // The amount shown is charge when it is non-empty, otherwise basic; buildOrder
                // picks the price the same way.
                if (TextUtils.isEmpty(detail.getCharge())) {
                    binding.actionText.setText(detail.getBasic());
                } else {
                    binding.actionText.setText(detail.getCharge());
                }
                // The secondary text shows only when there is a basic price or a coupon, and basic
                // differs from price. Example: basic "50", price "30" and no coupons give a
                // visible "原价：50元"; basic equal to price hides it.
                if (!TextUtils.isEmpty(detail.getBasic()) || detail.getCouponNum() > 0) {
                    if (!TextUtils.equals(detail.getBasic(), detail.getPrice())) {
                        binding.submitText.setVisibility(View.VISIBLE);
                    } else {
                        binding.submitText.setVisibility(View.GONE);
                    }
                } else {
                    binding.submitText.setVisibility(View.GONE);
                }
                // With coupons the text gives the coupon count instead of the original price, and
                // no strike-through flag is set.
                if (detail.getCouponNum() > 0) {
                    binding.submitText.setText("已使用" + detail.getCouponNum() + "张卡券");
                } else {
                    binding.submitText.setText("原价：" + detail.getBasic() + "元");
                    binding.submitText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                binding.hintText.setText(detail.getExplain());
                binding.titleText.setOnClickListener(this);
                binding.list.setLayoutManager(new GridLayoutManager(getContext(), 5));

                adapter = new AttachmentAdapter();
                binding.list.setAdapter(adapter);
                adapter.setClickListeners(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Taps on the last position open the picker unless adapter.getItemCount() has reached
                        // 4, in which case a toast states the three-image cap. Any other position
                        // opens the preview.
                        if (position == adapter.getItemCount() - 1) {
                            if (adapter.getItemCount() >= 4) {
                                ToastUtils.show(getContext(), "最多只能上传3张图片");
                            } else {
                                showPicChooser();
                            }
                        } else {
                            // 查看大图。
                            showAttachmentPreview(adapter.getItems().get(position));
                        }
                    }
                });
                binding.codeInput.setOnClickListener(this);
            } else {
                // 没有携带数据，直接退出。
                getActivity().finish();
            }


        }

    }

    @Override
    public void onDestroyView() {
        // Dismisses the loading dialog while the view still exists. It then unregisters from
        // EventBus so that upload and order events stop reaching this fragment.
        dismissLoading();
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The layout and view ids are looked up by resource name at run time. Taps on the three views
     * come back to onClick, which resolves the same names to choose the action.
     */
    final void showPicChooser() {
        ClickableDialogFragment.newInstance(
                ResourceUtils.getLayoutId(
                        getContext(),
                        "pic_select_pop_window"
                ),
                new int[]{
                        ResourceUtils.getViewId(getContext(), "tv_take_pic"),
                        ResourceUtils.getViewId(getContext(), "tv_from_photo_album"),
                        ResourceUtils.getViewId(getContext(), "tv_call_off")
                }
        )
                .setClickListener(this)
                .show(getChildFragmentManager(), "BottomFragment");
    }

    /**
     * Opened with request code 6 and the "del" flag. When the preview returns a url,
     * onActivityResult removes the matching attachment.
     */
    private void showAttachmentPreview(ObservableItem item) {
        Intent intent = new Intent();
        intent.setAction("com.sellarel.pregnancy.show_pic");
        intent.putExtra("url", item.getContent());
        intent.putStringArrayListExtra("img_url_list", adapter.getAttachUrls());
        intent.putExtra("del", "Y");
        startActivityForResult(intent, 6);
    }

    @Override
    public void onClick(View v) {
        // titleText and codeInput are matched by reference. The chooser dialog's views are matched
        // by ids resolved from their names, since they are not part of this binding.
        int i = v.getId();
        if (v == binding.titleText) {
            submitOrder();

        } else if (i == ResourceUtils.getViewId(getContext(), "tv_take_pic")) {
            if (permissions.isGranted(Manifest.permission.CAMERA)) {
                AvatarPicker.openCamera(TelConsultFragment.this, account.getId());
            } else {
                ToastUtils.show(getContext(), "你未授予相机权限");
            }

        } else if (i == ResourceUtils.getViewId(getContext(), "tv_from_photo_album")) {
            if (permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AvatarPicker.openAlbum(TelConsultFragment.this);
            } else {
                ToastUtils.show(getContext(), "您未授予文件读取权限");
            }

        } else if (i == ResourceUtils.getViewId(getContext(), "tv_near_check")) {
            Intent intent = new Intent();
            intent.setAction("com.sellarel.pregnancy.near_check");
            // The result comes back under request code 8 and is added as an attachment without any
            // upload.
            startActivityForResult(intent, 8);
        } else if (v == binding.codeInput) {
            binding.codeInput.setCursorVisible(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before the switch and also skips super.onActivityResult.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 100:
                // For the camera result, the path saved by AvatarPicker is turned into a file Uri
                // and back into a path before the upload. A missing account or an empty path stops
                // with an error toast.
                if (StorageUtils.isSdcardAvailable()) {
                    if (account == null || TextUtils.isEmpty(AvatarPicker.getCurrentPhotoPath())) {
                        ToastUtils.show(getContext(), "UnExpected Error");
                        return;
                    }
                    File file = new File(AvatarPicker.getCurrentPhotoPath());
                    Uri uri = Uri.fromFile(file);
                    if (uri == null) {
                        ToastUtils.show(getContext(), "UnExpected Error");
                        return;
                    } else {
                        String photoPath = Uri.fromFile(file).getPath();
                        onPicPathReady(photoPath);
                    }
                } else {
                    ToastUtils.show(getContext(), "没有找到储存卡");
                }
                break;
            // Returned from the classify screen that uploadAttachment opens. The item it carries
            // is added as it is, with no upload here.
            case 7:
                ObservableItem attachment = (ObservableItem) data.getSerializableExtra("Attachment");
                adapter.add(attachment);
                break;
            // Request codes 4 and 5 are handled the same way: the returned content Uri is resolved
            // to a file path and uploaded.
            case 4:
                String imgPath = ImageUtils.getPath(getContext(), data.getData());
                onPicPathReady(imgPath);
                break;
            case 5:
                imgPath = ImageUtils.getPath(getContext(), data.getData());
                onPicPathReady(imgPath);
                break;
            case 6:
                // The preview returns the url to delete. Only content is set on the temporary
                // item, and removeMatching gets that url together with the item's title.
                if (data != null) {
                    String url = data.getStringExtra("url");
                    ObservableItem item = new ObservableItem();
                    item.setContent(url);
                    adapter.removeMatching(item.getContent(), item.getTitle());
                } else {
                    return;
                }
                break;
            case 8:
                ObservableItem item = new ObservableItem();
                item.setKind(0);
                item.setContent(data.getStringExtra("url"));
                adapter.add(item);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onPicPathReady(String imgPath) {
        // Snackbar needs an anchor view, so when no view has focus a failed pick gives no
        // feedback.
        if (TextUtils.isEmpty(imgPath)) {
            if (getActivity().getCurrentFocus() != null)
                Snackbar.make(
                        getActivity().getCurrentFocus(),
                        "图片选择失败",
                        Snackbar.LENGTH_SHORT
                ).show();
        } else {
            // The local file path goes into the title, where uploadAttachment reads both the
            // extension and the upload source.
            ObservableItem item = new ObservableItem();
            item.setKind(0);
            item.setTitle(imgPath);
            uploadAttachment(item);
        }
    }

    /**
     * 文件上传
     */
    private void uploadAttachment(ObservableItem item) {
        if (TextUtils.isEmpty(item.getTitle()) || account == null) {
            return;
        }
        // The generated name is the upload target and also the key that ties the later UploadEvent
        // to this request.
        uploadTag = FileNameBuilder.buildFileName(
                account.getId(),
                "service",
                "msg",
                NameUtils.getExtension(item.getTitle())
        );
        item.setSubtitle(uploadTag);

        if (attachMode == 2) {
            Intent intent = new Intent();
            intent.setAction("com.sellarel.pregnancy.check_classify");
            intent.putExtra("Attachment", item);
            intent.putExtra(Account.TAG, (Serializable) account);
            startActivityForResult(intent, 7);
        } else {
            // Only the latest upload is tracked. A second pick overwrites uploadTag and
            // uploadProgress, so events for the earlier upload no longer match.
            UpLoadHelper.enqueueUpload(account, item.getTitle(), item.getSubtitle());
            uploadProgress = new CustomDialogProgress(getContext(), "图片上传中");
            UpLoadHelper.resetTask(uploadProgress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadEvent event) {
        // Status 2 is handled as success. Any other status ends the progress and shows a failure
        // toast but keeps uploadTag, so a later event for the same path is still accepted.
        if (uploadTag != null && TextUtils.equals(uploadTag, event.path)) {
            UpLoadHelper.finishTask(uploadProgress);
            if (event.status != 2) {
                ToastUtils.show(getContext(), "图片上传失败");
            } else {
                // Clearing the tag makes repeated events for this path be ignored. The new item
                // keeps the remote url in content, which submitOrder joins into the order.
                uploadTag = null;
                ObservableItem item = new ObservableItem();
                item.setKind(0);
                item.setTitle(event.fileName);
                item.setContent(event.url);
                item.setSubtitle(event.path);
                adapter.add(item);
            }
        }
    }

    private void showLoading() {
        // 显示加载框
        loadingDialog = LoadingProgress.createDialog(getContext());
        loadingDialog.show();
    }

    final void dismissLoading() {
        // A dismiss can throw once the window is gone, for example during onDestroyView. The
        // exception is swallowed so teardown continues.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            // 忽略关闭加载框时的异常
        }
    }

    /**
     * 校验输入并提交电话咨询订单
     */
    public void submitOrder() {
        // The submit view stays disabled while the checks run, and each failing branch enables it
        // again, so repeated taps cannot start two payments. On the PayProcessor path it is
        // enabled again only when the callback reports a non-zero type.
        binding.titleText.setEnabled(false);
        String symptomDesc;
        if (binding.nameInput.getText() == null) {
            symptomDesc = "";
        } else {
            symptomDesc = binding.nameInput.getText().toString().trim();
        }
        String phone;
        if (binding.phoneInput.getText() == null) {
            phone = "";
        } else {
            phone = binding.phoneInput.getText().toString().trim();
        }
        String code;
        if (binding.codeInput.getText() == null) {
            code = "";
        } else {
            code = binding.codeInput.getText().toString().trim();
        }
        // The checks run in order: contact phone, then name, then symptoms. Only the first failure
        // is reported.
        if (TextUtils.isEmpty(code) || !isValidPhone(code)) {
            binding.titleText.setEnabled(true);
            Snackbar.make(binding.titleText, "请填写正确的联系方式！", Snackbar.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(phone)) {
                binding.titleText.setEnabled(true);
                Snackbar.make(binding.titleText, "请填写正确的姓名！", Snackbar.LENGTH_SHORT).show();
            } else if (phone.getBytes().length >= 2 && phone.length() <= 12 && Pattern.compile("^[\u4e00-\u9fa5a-zA-Z0-9]+$").matcher(phone).matches()) {
                if (TextUtils.isEmpty(symptomDesc)) {
                    binding.titleText.setEnabled(true);
                    Snackbar.make(binding.titleText, "请填写症状的具体描述！", Snackbar.LENGTH_SHORT).show();
                } else {
                    String urls = "";
                    // Items of kind -1 are skipped, and the contents of the others are joined with
                    // commas. Example: "u1" and "u2" give "u1,u2,", which is trimmed below to
                    // "u1,u2"; no attachments give "".
                    for (ObservableItem item : adapter.getItems()) {
                        if (item.getKind() != -1) {
                            urls = urls + item.getContent() + ",";
                        }
                    }
                    Order order = buildOrder(code, phone, symptomDesc, urls.length() > 0 ? urls.substring(0, urls.length() - 1) : urls);
                    // When isPriceValid is true, payment is handed to PaymentActivity and this
                    // fragment stays open. Otherwise payment runs here behind the loading dialog.
                    if (order.isPriceValid()) {
                        binding.titleText.setEnabled(true);
                        PaymentActivity.start(getContext(), order);
                    } else {
                        // 显示加载框
                        showLoading();
                        PayProcessor processor = new PayProcessor();
                        processor.prepareCloudOrder(order);
                        processor.pay(
                                getActivity(),
                                order,
                                new TaskCallback() {
                                    @Override
                                    public void onTaskEvent(final int type, final Object result) {
                                        // The callback is dropped when the fragment is detached or
                                        // has no activity. The UI work is posted to titleText so
                                        // that it runs on the main thread.
                                        if (!isDetached() && getActivity() != null) {
                                            binding.titleText.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoading();
                                                    // Type 0 counts as success. EventBus delivers
                                                    // MAIN-mode events posted from the main thread at
                                                    // once, so this fragment's own OrderInfo subscriber
                                                    // finishes the activity and posts the completion
                                                    // events before the finish() call below.
                                                    if (type == 0) {
                                                        EventBus.getDefault().post(new OrderInfo());
                                                        getActivity().finish();
                                                    } else {
                                                        binding.titleText.setEnabled(true);
                                                        dispatchPayResult(type, result);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                        );
                    }
                }
            } else {
                binding.titleText.setEnabled(true);
                Snackbar.make(binding.titleText, "姓名为中文英文或数字,\n长度为12字符内，请重新输入", Snackbar.LENGTH_SHORT).show();

            }
        }
    }

    private Order buildOrder(String code, String phone, String userDesc, String urls) {
        Order order = new Order();
        // The sequence is the service id that ServiceProjectFragment stamps on each product it
        // loads.
        order.setServiceId(serviceItem.getSequence());
        order.setSyncId(account.getId());
        String charge = serviceItem.getExt().getCharge();
        String basic = serviceItem.getExt().getBasic();
        // Float.valueOf throws NumberFormatException when the chosen price text is not a number.
        order.setPrice(Float.valueOf(!TextUtils.isEmpty(charge) ? charge : basic));
        order.setMessageType(13);
        order.setAccessToken(account.getAccessToken());
        order.setType(serviceItem.getOrderType());
        // The codeInput value is labelled as the contact and the phoneInput value as the patient
        // name; urls is the comma-joined attachment list.
        order.setOrderData("联系方式：" + code + "\n" + "患者姓名：" + phone + "\n" + "症状描述：" + userDesc, urls);
        order.setDesc("电话咨询");
        // The close time is the current date and time with the hour advanced by 3, and the
        // toTimestamp result is divided by 1000 before it is stored.
        order.setCloseTime(DateUtils.toTimestamp(
                DateUtils.getCurrentYear(),
                DateUtils.getCurrentMonth() + 1,
                DateUtils.getCurrentDay(),
                DateUtils.getHour() + 3,
                DateUtils.getMinute(),
                DateUtils.getSecond())
                / 1000L
        );
        return order;
    }

    /**
     * Accepts exactly 11 digits that start with 1. "13800000000" passes, while "1380000000" (10
     * digits) and "+8613800000000" fail.
     */
    public boolean isValidPhone(String phone) {
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private void dispatchPayResult(int status, Object data) {
        // The status is not used. A null result becomes a generic failure text, and the handler
        // shows the message object as a String toast.
        if (handler.get() != null) {
            Message message = new Message();
            if (data == null) {
                message.obj = "付款失败";
            } else {
                message.obj = data;
            }
            handler.get().sendMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderInfo info) {
        getActivity().finish();
        EventBus.getDefault().post(new ServiceOptions());
        EventBus.getDefault().post(new OrderFinishEvent());
    }
}
