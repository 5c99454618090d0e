/*
 * Starts a camera capture or a gallery pick for an activity or fragment, and remembers where a
 * captured photo is to be written. The camera paths build a file path under a fixed folder on
 * external storage, keep it in the shared static currentPhotoPath and pass it to the camera as
 * EXTRA_OUTPUT, so the caller can read it back through getCurrentPhotoPath when the result for
 * request code 100 arrives. Gallery picks use request code 5 for ACTION_OPEN_DOCUMENT and 4 for
 * ACTION_GET_CONTENT, so result handlers must accept both codes.
 */
package com.sellarel.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.StorageUtils;

import java.io.File;

public class AvatarPicker {

    private static final String photoDir = Environment.getExternalStorageDirectory()
            + "/sellarel/selector";
    /**
     * Package-visible and shared by every caller: null until the first camera launch that finds
     * storage available, and each later such launch overwrites it, so it only describes the most
     * recent capture.
     */
    static String currentPhotoPath;

    public static String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    /**
     * Ensures the folder exists (the mkdirs result is ignored, and an existing folder is fine) and
     * returns a path without creating the file; for example, request code 3 at time 1000 ms gives
     * the folder path followed by "/tp3_1000ic.jpg".
     */
    public static String createPhotoFile(int previousRequestCode) {
        File dir = new File(photoDir);
        dir.mkdirs();
        return photoDir + "/tp" + previousRequestCode + "_"
                + System.currentTimeMillis() + "ic.jpg";
    }

    /**
     * Inflates the dialog layout and finds its two buttons by resource name; each button dismisses
     * the dialog before starting its intent. previousRequestCode only goes into the photo file
     * name, while the camera result always comes back with request code 100.
     */
    public static void showAvatarDialog(final Activity activity,
                                        final int previousRequestCode) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, DialogColors.getDialogTheme());
        dialogBuilder.setCancelable(true);

        View v = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity.getBaseContext(),"dialog_avator_layout"), null);
        dialogBuilder.setView(v);
        final AlertDialog popoupDialog = dialogBuilder.create();

        v.findViewById(ResourceUtils.getViewId(activity.getBaseContext(),"camera")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popoupDialog.dismiss();
                Intent captureRawImageIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // Without available storage the capture starts with no output file, and
                // currentPhotoPath keeps its previous value.
                if (StorageUtils.isSdcardAvailable()) {
                    currentPhotoPath = createPhotoFile(previousRequestCode);
                    File file = new File(currentPhotoPath);
                    captureRawImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                }
                activity.startActivityForResult(captureRawImageIntent,
                        100);
            }
        });

        v.findViewById(ResourceUtils.getViewId(activity.getBaseContext(),"album")).setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                popoupDialog.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                // On KitKat and later ACTION_OPEN_DOCUMENT is tried first with code 5 and the
                // method returns if it starts; when no app handles it, control falls through to
                // ACTION_GET_CONTENT with code 4, which is also the only path on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    try {

                        activity.startActivityForResult(
                                intent,
                                5);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Fail, try 老的方法
                intent.setAction(Intent.ACTION_GET_CONTENT);
                try {
                    activity.startActivityForResult(
                            intent,
                            4);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "您没有可以打开图库的应用", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Together with setCancelable(true), both a back press and a touch outside close the
        // dialog without starting anything.
        popoupDialog.setCanceledOnTouchOutside(true);
        popoupDialog.show();


    }

    /**
     * 打开相册
     */
    public static void openAlbum(Fragment fragment) {
        // The fragment variant skips ACTION_OPEN_DOCUMENT and uses only ACTION_GET_CONTENT with
        // CATEGORY_OPENABLE and code 4, so the result is delivered to the fragment.
        Intent intent = new Intent();
        // 先图片格式为img类型的文件
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            fragment.startActivityForResult(intent,
                    4);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getContext(), "您没有可以打开图库的应用", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * 打开相机
     */
    public static void openCamera(Fragment fragment, int previousRequestCode) {
        //系统常量， 启动相机的关键
        Intent captureRawImageIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Same path handling as the dialog's camera button, but here any exception from starting
        // the camera is caught.
        if (StorageUtils.isSdcardAvailable()) {

            currentPhotoPath = createPhotoFile(previousRequestCode);
            File file = new File(currentPhotoPath);
            captureRawImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
        }
        // Any failure to start the camera is printed and shown to the user.
        try {

            fragment.startActivityForResult(captureRawImageIntent, 100);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), "无法打开相机", Toast.LENGTH_LONG).show();
        }
    }
}
