/*
 * Hosts one check-list module's page in a single fragment container and lets the user feed that
 * page images from the camera or the gallery. Static launchers pack the module id, an intent type
 * and optional source, uid and delete flags into extras; onCreate reads them, createPage picks the
 * History, Add or Detail fragment, and initViews sets up the toolbar's action button for whichever
 * fragment was chosen. When the page is a CheckListFragment2 and the launch carries a source
 * marker, the action button opens a popup that starts the edge-detecting camera (request 101) or
 * the system picker (request 102). onActivityResult hands the image and its corner points to an
 * AsyncBitmap task that stores its result id in pendingUploadId, and a later UploadEvent with that
 * same file name closes the progress dialog and passes the file name and url to the page.
 */
package com.sellarel.cloud.archive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.archive.callback.ActionCallback;
import com.sellarel.cloud.archive.callback.ValueCallback2;
import com.sellarel.cloud.archive.controller.AsyncBitmap;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.archive.CheckListIntentType;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.StorageUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.libEdgeDetection.BitmapPixels;
import com.sellarel.libEdgeDetection.PreviewCameraActivity;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.upload.UploadEvent;
import com.sellarel.mcloud.util.ImageUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with the default EventBus from onCreate until onDestroy, and acts as the click
 * listener for the back button and the delete-style action button.
 */
public class CheckListContainerActivity extends BaseActivity implements OnClickListener {


    public static final String TAG = CheckListContainerActivity.class.getSimpleName();

    // 所需操作的检测模块
    CheckListModule module;
    // 意图
    private CheckListIntentType intentType;
    // 记录当前Fragment
    private BaseFragment currentPage;
    // 记录检测标识
    private String checkListUid;
    // 拍照裁边参数
    private int[] cornerPoints;
    // 控制表单添加进度条
    private CustomDialogProgress progressDialog = null;
    // 相机参数
    Intent cameraIntent;
    /**
     * Only a file name, resolved under AsyncBitmap.TEMP_PATH_PREFIX; it is saved in
     * onSaveInstanceState and restored in onCreate, so a 101 result still finds the photo if the
     * activity was recreated while the camera was open.
     */
    String picturePath = "";

    /**
     * The type may be null; onCreate then falls back to History. The source marker is added only
     * when the caller is a CheckListActivity, and it is what later enables the add button and is
     * forwarded to the history page. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this
     * screen.
     */
    public static void launch(Context context, String moduleID, CheckListIntentType type) {
        Intent intent = new Intent(context, CheckListContainerActivity.class);
        intent.putExtra("key_module_id", moduleID);
        intent.putExtra("key_intent_type", type);

        if (context instanceof CheckListActivity) {
            intent.putExtra("key_from_context", CheckListActivity.TAG);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Always opens the Detail page for modelUid. Any non-null fromContext, whatever its text,
     * marks the launch as coming from CheckListActivity.
     */
    public static void launchDetail(Context context, String moduleID, String modelUid, String fromContext) {
        Intent intent = new Intent(context, CheckListContainerActivity.class);
        intent.putExtra("key_module_id", moduleID);
        intent.putExtra("key_intent_type", CheckListIntentType.Detail);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (context instanceof CheckListActivity || fromContext != null) {
            intent.putExtra("key_from_context", CheckListActivity.TAG);
        }

        intent.putExtra("key_check_list_uid", modelUid);
        context.startActivity(intent);
    }

    /**
     * Same as launchDetail plus the key_del flag; initViews reads it with a default of true, so
     * only passing false hides the delete button.
     */
    public static void launchDetailWithDelete(Context context, String moduleID, String modelUid, String fromContext, boolean isShowDel) {
        Intent intent = new Intent(context, CheckListContainerActivity.class);
        intent.putExtra("key_module_id", moduleID);
        intent.putExtra("key_intent_type", CheckListIntentType.Detail);
        intent.putExtra("key_del", isShowDel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (context instanceof CheckListActivity || fromContext != null) {
            intent.putExtra("key_from_context", CheckListActivity.TAG);
        }

        intent.putExtra("key_check_list_uid", modelUid);
        context.startActivity(intent);
    }

    /**
     * Must run after currentPage is known, either from createPage or from the restored fragment,
     * because the action button's icon and listener depend on the page type.
     */
    protected void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The title falls back to the unknown-error string when no module could be loaded.
        if (module != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(module.getName());
        } else {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.error_unknow);
        }

        if (intentType == CheckListIntentType.Add && module != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(module.getName());
        }

        Intent intent = getIntent();
        // Defaults to true, so launches without key_del show the delete button on detail pages.
        boolean isShowDel = intent.getBooleanExtra("key_del", true);

        ImageButton button = (ImageButton) findViewById(R.id.ibtnBack);
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.selector_btn_back);
        button.setOnClickListener(this);

        ImageButton ibtnAction = (ImageButton) findViewById(R.id.ibtnAction);
        // On a detail page the delete icon goes through onClick, which forwards to the page's
        // ActionCallback.onAction.
        if (currentPage instanceof CheckDetailFragment) {
            if (isShowDel) {
                ibtnAction.setImageResource(R.drawable.icon_delete);
                ibtnAction.setOnClickListener(this);
            } else {
                ibtnAction.setVisibility(View.GONE);
            }
        }
        // On a CheckListFragment2 the add button is wired only when the source marker exists;
        // without it the action button keeps its layout defaults and no listener.
        if (currentPage instanceof CheckListFragment2) {
            String value = null;
            if (getIntent() != null && getIntent().hasExtra("key_from_context")) {
                value = getIntent().getStringExtra("key_from_context");
            }

            if (value != null) {
                ibtnAction.setImageResource(R.drawable.selector_btn_add);
                ibtnAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initPopWindow(v);
                    }
                });
            }

        }
    }

    /**
     * Order matters: the type, uid and module must be resolved before createPage runs, and
     * initViews needs currentPage set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        EventBus.getDefault().register(this);
        if (getIntent() != null && getIntent().hasExtra("key_intent_type")) {
            intentType = (CheckListIntentType) getIntent().getSerializableExtra("key_intent_type");
        }
        // A missing or null type extra means History.
        if (intentType == null) {
            intentType = CheckListIntentType.History;
        }
        if (getIntent() != null && getIntent().hasExtra("key_check_list_uid")) {
            checkListUid = getIntent().getStringExtra("key_check_list_uid");
        }
        // The module comes from the manager singleton; the id extra only has to be present.
        // Without it the activity finishes.
        if (getIntent() != null && getIntent().hasExtra("key_module_id")) {
            module = CheckListModuleManager.getInstance().getModule();
        } else {
            finish();
        }

        // Only a fresh start adds the fragment; after recreation the FragmentManager has already
        // restored it, so it is looked up instead and the camera file name is read back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerBody, createPage())
                    .commit();
        } else {
            currentPage = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.containerBody);
            picturePath = savedInstanceState.getString("key_picture_path", "");
        }
        initViews();
        //  申请相机权限
        RxPermissions permission = new RxPermissions(this);
        // Requests are fire-and-forget with an empty subscribe; the popup buttons check the grant
        // again at tap time.
        if (!permission.isGranted(Manifest.permission.CAMERA)) {
            permission.request(new String[]{Manifest.permission.CAMERA}).subscribe();
        }
        //  检查内存卡权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !permission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permission.request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).subscribe();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button and the delete-style action button use this listener; the add
        // variant has its own anonymous listener.
        switch (v.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.ibtnAction:
                if (currentPage instanceof ActionCallback) {
                    ((ActionCallback) currentPage).onAction();
                }
                break;
        }
    }

    /**
     * Stores the chosen fragment in currentPage as well as returning it. Example: type Add gives
     * the add page with arguments key_module_id = module id and key_file_name = module image path.
     * Detail passes checkListUid straight to the module; any other type behaves like History.
     */
    private BaseFragment createPage() {

        if (module == null) {
            return null;
        }

        switch (intentType) {
            case History:
                currentPage = module.getHistory();
                Bundle historyArgs = buildFromContextArgs();
                currentPage.setArguments(historyArgs);
                return currentPage;
            case Add:
                currentPage = module.getAddPage();
                Bundle bundle = new Bundle();

                bundle.putString("key_module_id", module.getId());
                bundle.putString("key_file_name", module.getImagePath());

                currentPage.setArguments(bundle);
                return currentPage;
            case Detail:
                currentPage = module.getDetail(checkListUid);
                return currentPage;
            default:
                currentPage = module.getHistory();
                Bundle args = buildFromContextArgs();
                currentPage.setArguments(args);
                return currentPage;
        }

    }

    /**
     * Returns null when the launch has no source marker, so the history page then gets null
     * arguments; otherwise a bundle holding just that marker.
     */
    private Bundle buildFromContextArgs() {
        String source = null;
        if (getIntent() != null && getIntent().hasExtra("key_from_context")) {
            source = getIntent().getStringExtra("key_from_context");
        } else {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("key_from_context", source);
        return bundle;
    }

    @Override
    @TargetApi(14)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or picker results are ignored, leaving no dialog or task behind.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 相机拍照返回
            case 101:
                // The camera screen returns the detected corners under cornerPoints, and the image
                // is read from the same temp path startCamera handed it.
                cornerPoints = data.getIntArrayExtra("cornerPoints");
                progressDialog = new CustomDialogProgress(this, getString(R.string.title_rewriteform));
                showProgressDialog();
                // onPostExecute is routed through handleResult so that the returned id is kept in
                // pendingUploadId before the base handling runs; the UploadEvent handler later
                // matches events against it.
                AsyncBitmap task = new AsyncBitmap(module, progressDialog) {
                    @Override
                    protected void onPostExecute(String unique) {
                        handleResult(unique);
                    }

                    @Override
                    protected void handleResult(String unique) {
                        pendingUploadId = unique;
                        super.handleResult(unique);

                    }
                };
                task.setCornerPoints(cornerPoints);
                task.setPictureType("camera");
                task.execute(AsyncBitmap.TEMP_PATH_PREFIX + "/" + picturePath);
                break;
            case 102:


                // Gallery images are processed only with a network connection; without one just a
                // toast is shown.
                if (NetworkUtil.isNetworkAvailable(this)) {

                    progressDialog = new CustomDialogProgress(this, getString(R.string.title_rewriteform));
                    showProgressDialog();
                    // The picker returns a content uri, resolved here to a file path; since the
                    // picker supplies no corners, they are detected locally from the file.
                    String pathFile = ImageUtils.getPath(getApplicationContext(), data.getData());
                    int[] corners = detectCornerPoints(pathFile);
                    AsyncBitmap task_file = new AsyncBitmap(module, progressDialog) {
                        @Override
                        protected void onPostExecute(String unique) {
                            handleResult(unique);
                        }

                        @Override
                        protected void handleResult(String unique) {
                            pendingUploadId = unique;
                            super.handleResult(unique);

                        }
                    };
                    task_file.setCornerPoints(corners);
                    task_file.setPictureType("album");
                    task_file.execute(pathFile);
                    break;
                } else {
                    Toast.makeText(this, R.string.tip_network_unavailable, Toast.LENGTH_SHORT).show();
                }

        }
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // Null-safe; the progress is reset to 0 after showing so a reused dialog starts empty.
        if (progressDialog != null) {
            progressDialog.show();
            progressDialog.setProgress(0);
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgressDialog() {
        // Moves the bar to 100 before dismissing.
        if (progressDialog != null) {
            progressDialog.setProgress(100);
            progressDialog.dismiss();
        }
    }

    //图像上传完成后会发送eventbus过来,需要隐藏进度条
    String pendingUploadId = null;

    /**
     * Delivered on the main thread. Events are ignored while finishing, when the page is not a
     * CheckListFragment2, or when the file name differs from pendingUploadId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadEvent event) {
        if (isFinishing()) {
            return;
        }
        if (currentPage == null || !(currentPage instanceof CheckListFragment2)) {
            return;
        }
        if (pendingUploadId != null && TextUtils.equals(pendingUploadId, event.fileName)) {
            hideProgressDialog();
            // Only status 2 is treated as success; any other status shows the update error toast.
            // On success the pending id is cleared only if the page is a ValueCallback2, which
            // then receives the file name and url.
            if (event.status != 2) {
                ToastUtils.show(this, R.string.update_error);
            } else {
                if (currentPage instanceof ValueCallback2) {
                    pendingUploadId = null;
                    ((ValueCallback2) currentPage).onValues(event.fileName, event.url, null);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name across recreation; see the restore in onCreate.
        outState.putString("key_picture_path", picturePath);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here mirrors the register call in onCreate, so no UploadEvent reaches a
        // destroyed activity.
        pendingUploadId = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化拍照和相册
     */
    public void initPopWindow(View view) {

        final View parent = View.inflate(view.getContext(), R.layout.layout_pop_add, null);

        final PopupWindow popWindow = new PopupWindow(parent,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // A non-null background drawable is what lets outside touches dismiss the popup on older
        // Android versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);

        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1.0f;
                getWindow().setAttributes(wl);
            }
        });

        bindPopupButtons(parent, popWindow);
    }

    /**
     * 实例化拍照和相册的弹泡
     */
    private void bindPopupButtons(View parent, final PopupWindow popWindow) {
        // 拍照
        TextView picture = (TextView) parent.findViewById(R.id.tvPicture);
        // 相册
        TextView galley = (TextView) parent.findViewById(R.id.tvGalley);
        // 取消
        TextView cancel = (TextView) parent.findViewById(R.id.tvCancel);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        // Permissions are checked when each button is tapped, not when the popup is built, so a
        // grant given in between is honoured.
        final RxPermissions permission = new RxPermissions(this);

        // 点击拍照
        picture.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                //先判断相机权限
                if (!permission.isGranted(Manifest.permission.CAMERA)) {
                    // Without the camera permission only an alert is shown and the popup stays
                    // open.
                    AlertDialog dialog;
                    dialog = new AlertDialog.Builder(CheckListContainerActivity.this, DialogColors.getDialogTheme()).setMessage("\u60a8\u672a\u6388\u4e88\u76f8\u673a\u6743\u9650\u3002").create();

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    dialog.show();
                } else {


                    // Both a missing SD card and too little space show the same not-enough-space
                    // message.
                    if (StorageUtils.isSdcardAvailable()) {
                        if (StorageUtils.hasEnoughSpace()) {

                            cameraIntent = new Intent(CheckListContainerActivity.this, PreviewCameraActivity.class);
                            // picturePath must be set before startCamera, which builds the output
                            // path from it; the temp folder is created so the camera screen can
                            // write into it.
                            picturePath = AsyncBitmap.buildImageFileName(module.getId());
                            File f = new File(AsyncBitmap.TEMP_PATH_PREFIX);
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            startCamera();
                        } else {
                            ToastUtils.show(getBaseContext(),getString(R.string.tip_sdcard_notenough));
                        }
                    } else {
                        ToastUtils.show(getBaseContext(),getString(R.string.tip_sdcard_notenough));
                    }
                    // Dismissed whether or not the camera was started.
                    popWindow.dismiss();
                }

            }
        });
        // 相册
        galley.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same API 16 check as in onCreate; without the grant only an alert is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !permission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog dialog;
                    dialog = new AlertDialog.Builder(CheckListContainerActivity.this).create();
                    dialog.setMessage("\u60a8\u672a\u6388\u4e88\u8bfb\u53d6\u5916\u90e8\u5b58\u50a8\u7684\u6743\u9650\u3002");

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    // GET_CONTENT with CATEGORY_OPENABLE asks for a uri whose content can be
                    // opened; the result arrives in onActivityResult as request 102.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    //设置类型为图片
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 102);
                    popWindow.dismiss();
                }

            }
        });
    }

    /**
     * 检测裁边点
     */
    private int[] detectCornerPoints(String path) {

        FileInputStream fis = null;
        int[] pixels = null;


        try {
            // Decodes at a quarter of the width and height to save memory, and rotates by 90
            // degrees before detection, so the values found are in the rotated image's
            // coordinates.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            fis = new FileInputStream(path);

            Bitmap b = BitmapFactory.decodeStream(fis, null, options);
            b = AsyncBitmap.rotateBitmap(b, 90.0f);
            pixels = new BitmapPixels().extractPixels(b);
        } catch (IOException ex) {
            // On a read error pixels stays null, and null is returned.
            ex.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // When exactly 8 values come back, each is scaled by 4 to undo the sampling: a value of 75
        // in the quarter-size image becomes 300. Any other length is returned unscaled.
        if (pixels != null && pixels.length == 8) {
            for (int i = 0; i < 8; i++) {
                pixels[i] *= 4;
            }
        }
        return pixels;
    }

    /**
     * 启动摄像头
     */
    final void startCamera() {
        // Needs cameraIntent and picturePath set first, as the camera button does; the full path
        // is the prefix, a slash and the file name, the same string the 101 branch passes to
        // AsyncBitmap.
        cameraIntent.putExtra("pictureImageFilePath", AsyncBitmap.TEMP_PATH_PREFIX + "/" + picturePath);
        startActivityForResult(cameraIntent, 101);
    }

}
