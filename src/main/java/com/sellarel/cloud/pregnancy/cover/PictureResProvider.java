/*
 * Picks an image from the camera or a gallery app, optionally crops it, and returns its Uri as the
 * host activity's result under MediaStore.EXTRA_OUTPUT. The host opens a source through the dialog
 * or the open methods, and must forward its onActivityResult to handleActivityResult, which routes
 * each request code to the next step. The crop mode, the crop switch and the last picked Uri are
 * static and shared by every caller, so setPictureOptions has to run before the result arrives.
 * Without cropping, the result is set and the activity stays open; after a crop, returnResult sets
 * the result and finishes the activity.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.FileUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.subscribe.FragmentAnswerWebView;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.StorageUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.pregnancy.R;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 从相机或图库获取图片，并按需要进行剪裁。
 */
public final class PictureResProvider {
    /**
     * Last Uri set in handleActivityResult; returnResult falls back to it when a crop returns no
     * EXTRA_OUTPUT.
     */
    private static Uri pictureUri = null;
    /**
     * Read by deliverResult to choose the crop path; showPickerDialog resets this and cropping to
     * BIG_PICTURE_URI with no crop.
     */
    private static PictureType pictureType = PictureType.BIG_PICTURE_URI;
    private static boolean cropping = false;

    public static Uri getPictureUri() {
        return pictureUri;
    }

    /**
     * Item 0 opens the camera and item 1 the gallery, each only if its permissions are already
     * granted. They are never requested here, so a missing permission just gives a toast.
     * Cancelling the dialog posts FragmentAnswerWebView.EventCancel on the default EventBus.
     */
    public static void showPickerDialog(final Activity activity) {

        final RxPermissions perm = new RxPermissions(activity);

        setPictureOptions(PictureType.BIG_PICTURE_URI, false);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, DialogColors.getDialogTheme());
        builder.setItems(activity.getResources().getStringArray(R.array.background_picker_item), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (perm.isGranted(Manifest.permission.CAMERA) && perm.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            openCamera(activity);
                        } else {
                            ToastUtils.show(activity, "您未授予相机或文件读取权限");
                        }
                        break;
                    case 1:
                        if (perm.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            openGallery(activity);
                        } else {
                            ToastUtils.show(activity, "您未授予文件读取权限");
                        }

                        break;

                    default:
                        break;
                }
            }
        });

        AlertDialog pickerDialog = builder.create();
        pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e("BridgeWebView", "showContextMenu> OnCancelListener");
                EventBus.getDefault().post(new FragmentAnswerWebView.EventCancel());
            }
        });

        pickerDialog.show();
    }

    public static void setPictureOptions(PictureType type, boolean crop) {
        pictureType = type;
        cropping = crop;
    }

    /**
     * From API 19 it first tries ACTION_OPEN_DOCUMENT under code 5. If no app answers, the same
     * intent is reused with ACTION_GET_CONTENT under code 4, and a toast shows only when that
     * fails too. handleActivityResult turns a code 5 Uri into a file path but passes a code 4 Uri
     * through unchanged.
     */
    public static void openGallery(Activity activity) {
        Intent intent = new Intent();

        final boolean kitKat = ApplicationCloud.isSdkAtLeast(19);
        //4.4以上
        if (kitKat) {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            try {
                activity.startActivityForResult(intent, 5);
                return;
            } catch (ActivityNotFoundException activityNotFoundException) {
                activityNotFoundException.printStackTrace();
            }
        }

        //其他版本，或上面的方式没有可用的应用
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            activity.startActivityForResult(intent, 4);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(activity, "您没有可以打开图库的应用", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Uses request code 1. With external storage available, the photo is written to <account
     * id>_icon.jpg at the storage root. handleActivityResult rebuilds that path rather than
     * reading the result intent, so both file names must match.
     */
    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (StorageUtils.isSdcardAvailable()) {
            Account account = AccountProxy.getInstance().getCurrentAccount();
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), account.getId()
                            + "_icon.jpg")));
        }
        activity.startActivityForResult(intent, 1);
    }


    /**
     * Only logs when activity is null or the result is RESULT_CANCELED. Codes 1, 4 and 5 come from
     * the open methods and go to deliverResult; codes 2, 1001 and 6709 are taken as crop results
     * and go to returnResult.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("PictureResProvider", "onActivityResult =>resultCode:" + resultCode + ",requestCode:" + requestCode);
        Context mContext = activity != null ?
                activity.getApplicationContext() : null;
        if (mContext != null && resultCode != Activity.RESULT_CANCELED) {
            Account mAccount;
            switch (requestCode) {
                case 4:
                    pictureUri = data.getData();
                    deliverResult(activity, pictureType.value, pictureUri);
                    break;
                case 1:
                    if (StorageUtils.isSdcardAvailable()) {
                        mAccount = AccountProxy.getInstance().getCurrentAccount();
                        pictureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + mAccount.getId() + "_" + "icon.jpg"));
                        deliverResult(activity, pictureType.value, pictureUri);
                    } else {
                        // Without external storage the camera had no output file, so an error
                        // dialog is shown and nothing is delivered.
                        ErrorDialogManager.showErrorCodeDialog(mContext, 15, 10004, true);
                    }
                    break;
                case 5:
                    // The document Uri is resolved to a file path so it is delivered as a file
                    // Uri, like the camera result.
                    String downloadPath = FileUtils.getPath(mContext, data.getData());

                    pictureUri = Uri.fromFile(new File(downloadPath));
                    deliverResult(activity, pictureType.value, pictureUri);
                    break;
                case 2:
                    returnResult(activity, data);
                    break;
                case 1001:
                    returnResult(activity, data);
                    break;
                case 6709:
                    returnResult(activity, data);
                    break;
                default:
                    break;
            }
            Log.d("PictureResProvider", "choose pic path :" + pictureUri);
        } else {
            Log.d("PictureResProvider", "onActivityResult error");
        }

    }


    /**
     * Crops to a square into a new file in the cache dir; System.nanoTime in the name gives each
     * crop its own file.
     */
    public static void cropPicture(Activity activity, Uri originalUri) {
        Crop.of(originalUri, Uri.fromFile(new File(activity.getCacheDir(), "cropped_" + System.nanoTime()))).asSquare().start(activity);
        Log.d("PictureResProvider", "startCropPregnancyBackground:裁剪图片地址:" + originalUri.toString());
    }


    /**
     * Asks an app answering com.android.camera.action.CROP for a 1:1, 320x320 crop returned as
     * data under code 2; a null uri starts nothing.
     */
    public static void startSystemCrop(Activity activity, Uri uri) {
        if (uri != null) {

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("scale", true);         // 设置是否保留比例，防止压缩时变行
            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true); // no face detection
            activity.startActivityForResult(intent, 2);
        }
    }


    /**
     * A null intent finishes the activity as cancelled. Otherwise the Uri defaults to pictureUri,
     * the uncropped picture, and is replaced by the extras' EXTRA_OUTPUT when that is present.
     */
    private static void returnResult(Activity activity, Intent data) {
        if (data == null) {
            activity.setResult(Activity.RESULT_CANCELED);
        } else {

            Uri resultUri = pictureUri;
            Bundle bundle = data.getExtras();
            if (bundle.containsKey(MediaStore.EXTRA_OUTPUT)) {
                resultUri = bundle.getParcelable(MediaStore.EXTRA_OUTPUT);
            }
            //设置返回数据
            activity.setResult(Activity.RESULT_OK,
                    activity.getIntent().putExtra(MediaStore.EXTRA_OUTPUT, resultUri));
        }

        activity.finish();
    }

    /**
     * Without cropping, only RESULT_OK and the Uri are set on the activity's own intent. With
     * cropping, BIG_PICTURE_URI goes to the square crop and SMALL_PICTURE to the system crop,
     * whose result comes back through handleActivityResult.
     */
    private static void deliverResult(Activity activity, int type, Uri outputUri) {
        if (!cropping) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra(MediaStore.EXTRA_OUTPUT, outputUri));
        } else {
            if (type == PictureType.BIG_PICTURE_URI.value) {
                cropPicture(activity, outputUri);
            } else if (type == PictureType.SMALL_PICTURE.value) {
                startSystemCrop(activity, outputUri);
            }
        }

    }
}
