/*
 * Shows one image item full-screen with a gesture-enabled view and, when allowed, lets the user
 * confirm deleting it. onCreate reads the item from the intent, loads its image with Glide and
 * decides whether the delete button is active. Tapping the image closes the screen. Confirming
 * deletion hands the same item back as an OK result and finishes.
 */
package com.sellarel.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.component.DialogColors;
import com.sellarel.component.image.GestureImageView;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.service.model.ObservableItem;

public class ServiceImgActivity extends BaseActivity implements View.OnClickListener {

    private GestureImageView serviceImageView;
    private ImageView deleteButton;
    /**
     * The item being shown; it is read once in onCreate and returned unchanged when deletion is
     * confirmed.
     */
    ObservableItem serviceImage;

    /**
     * Launches view-only, because the "delete" extra is always set to a non-empty value here,
     * which hides the delete button.
     */
    public static void start(Context context, ObservableItem serviceImage) {
        Intent intent = new Intent(context, ServiceImgActivity.class);
        intent.putExtra(ObservableItem.class.getSimpleName(), serviceImage);
        intent.putExtra("delete", "not_del");
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_img);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        serviceImageView = (GestureImageView) findViewById(R.id.giv_service);

        // The extra key is the class's simple name, matching what start() and the delete result
        // use.
        serviceImage = (ObservableItem) getIntent().getSerializableExtra(ObservableItem.class.getSimpleName());
        String isDelete = getIntent().getStringExtra("delete");
        // A non-empty title is used as the image URL, otherwise the content is used; for example,
        // a title of "" and content "a.jpg" loads "a.jpg".
        String url = TextUtils.isEmpty(serviceImage.getTitle()) ? serviceImage.getContent() : serviceImage.getTitle();

        // The target wraps the custom gesture view so Glide draws its drawable into it.
        Glide.with(this).load(url).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(serviceImageView));
        // Deletion is only offered when no "delete" extra was passed
        boolean isCapture = TextUtils.isEmpty(isDelete);

        if (isCapture) {
            deleteButton.setOnClickListener(this);
        } else
            deleteButton.setVisibility(View.GONE);
        // The image is clickable in both modes, so a tap always dismisses the viewer.
        serviceImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_delete) {
            showDeleteDialog();
        } else if (id == R.id.giv_service) {
            finish();
        }
    }

    private void showDeleteDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
        builder.setTitle("提示");
        builder.setMessage("是否删除当前所选");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result carries the item back so a caller that launched this screen for a
                // result can tell which item to remove; cancelling sets no result.
                Intent intent = new Intent();
                intent.putExtra(ObservableItem.class.getSimpleName(), serviceImage);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
