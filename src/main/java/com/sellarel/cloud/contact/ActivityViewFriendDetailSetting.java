/*
 * Reads the contact from TemporaryData and the contact module's cache controller before the layout
 * is built. It closes itself if either is missing; otherwise it wires the rows to sub-screens or
 * actions. It listens on PropertyCenter only between onStart and onStop and redraws on
 * "property_cp_detail_refresh", which it also fires itself after toggling care. Deletion goes to
 * the server first; only when the result is 0 does it remove the local record, broadcast
 * "property_cp_detail_del" and finish.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 好友设置：修改备注、关心的人、申请尚未获得的权限、删除好友。
 * 好友由ActivityViewFriendDetail放在TemporaryData的"contact_person_detail"下。
 */
public class ActivityViewFriendDetailSetting extends BasePermissionActivity implements View.OnClickListener,
        PropertyChangeListener {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityViewFriendDetailSetting.class));
    }

    private ContactPerson contact;
    private ContactPersonController cacheController;

    private TextView remarkView;
    private CheckBox careBox;
    private View applyTestRow;
    private View applyViewRow;
    private View applyEditRow;

    @Override
    protected void preLoadData(android.os.Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Without this key, contact stays null and postInitUI closes the screen.
        if (TemporaryData.containsKey("contact_person_detail")) {
            contact = (ContactPerson) TemporaryData.get("contact_person_detail");
        }
        cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_view_friend_detail_setting);
        remarkView = (TextView) findViewById(R.id.setting_remark_value);
        careBox = (CheckBox) findViewById(R.id.setting_care);
        applyTestRow = findViewById(R.id.setting_apply_test);
        applyViewRow = findViewById(R.id.setting_apply_view);
        applyEditRow = findViewById(R.id.setting_apply_edit);
    }

    @Override
    protected void postInitUI() {
        // Every handler below dereferences contact and cacheController, so the screen closes
        // before anything is wired if either is null.
        if (contact == null || cacheController == null) {
            finish();
            return;
        }
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.setting_remark).setOnClickListener(this);
        findViewById(R.id.setting_delete).setOnClickListener(this);
        applyTestRow.setOnClickListener(this);
        applyViewRow.setOnClickListener(this);
        applyEditRow.setOnClickListener(this);
        // updateView runs before the checked listener is attached, so setting the initial state
        // cannot trigger a toggle.
        updateView();
        careBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null care flag counts as false. The box is compared with the stored flag, so a
                // setChecked from updateView with the same value does nothing, and only a real
                // change toggles.
                if (isChecked != Boolean.TRUE.equals(contact.isCare())) {
                    cacheController.toggleCare(contact);
                    // While this screen is started, this event also comes back to propertyChange
                    // and calls updateView. The guard above keeps that from toggling care a second
                    // time.
                    PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contact.getId());
                }
            }
        });
    }

    final void updateView() {
        remarkView.setText(contact.getRemark());
        careBox.setChecked(Boolean.TRUE.equals(contact.isCare()));
        // 只列出尚未获得的权限
        applyTestRow.setVisibility(Boolean.TRUE.equals(contact.getAllowgaugeFM()) ? View.GONE : View.VISIBLE);
        // The view permission is numeric: 0 means none, so the row is shown; any other value hides
        // it.
        applyViewRow.setVisibility(contact.getAllowViewTypeFM() != 0 ? View.GONE : View.VISIBLE);
        applyEditRow.setVisibility(Boolean.TRUE.equals(contact.getAlloweditFM()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and removing in onStop limits updates to the time the screen is
        // started.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_remark:
                ActivityModifyFriendRemark.start(this, contact);
                break;
            case R.id.setting_apply_test:
                ActivityApplyFriendPermission.start(this, "allowtest", contact);
                break;
            case R.id.setting_apply_view:
                ActivityApplyFriendPermission.start(this, "allowview", contact);
                break;
            case R.id.setting_apply_edit:
                ActivityApplyFriendPermission.start(this, "allowedit", contact);
                break;
            case R.id.setting_delete:
                confirmDelete();
                break;
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.contact_setting_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.contact_setting_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteContact();
                    }
                }).show();
    }

    /**
     * 服务器删除成功后删除本地记录，并关闭好友详情。
     */
    final void deleteContact() {
        // The local record is untouched until the server call reports back.
        cacheController.updateContactState(contact, null, new TaskCallback() {
            @Override
            public void onTaskEvent(int taskEvent, Object result) {
                // Code 0 is the only success case; any other code is passed to the error dialog as
                // its error code.
                if (taskEvent == 0) {
                    cacheController.deleteContactPerson(contact);
                    PropertyCenter.getInstance().firePropertyChange("property_cp_detail_del", null, contact.getId());
                    finish();
                } else if (!isFinishing()) {
                    ErrorDialogManager.showError(getApplicationContext(), 16, taskEvent);
                }
            }
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The null check covers events that arrive before a contact has been loaded.
        if ("property_cp_detail_refresh".equals(event.getPropertyName()) && contact != null) {
            updateView();
        }
    }
}
