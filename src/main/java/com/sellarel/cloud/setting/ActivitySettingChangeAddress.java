/*
 * Edits the purchase location and detailed address of the current account. postInitUI fills both
 * fields from the account held by AccountProxy. Tapping the location opens
 * ActivitySettingSelectCity for a result with request code 2, and the value goes out and comes
 * back under the extra key location. The title bar's confirm button calls submitAddress, which
 * validates the pair and saves a modified copy of the account through AccountProxy.login.
 * AddressSaveCallback then handles the outcome.
 */
package com.sellarel.cloud.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.CleanableEditText;
import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 修改购买地点
 */
public class ActivitySettingChangeAddress extends BasePermissionActivity implements OnClickListener {

    private TextView locationView;

    private CleanableEditText addressInput;

    /**
     * Created once on first use and reused; its location extra is overwritten on every call to
     * checkAccount.
     */
    private Intent cityIntent;

    @Override
    protected void initUI() {
        setContentView(R.layout.setting_change_address);

        locationView = (TextView) findViewById(R.id.setting_address);
        /** 详细地址输入框 */
        addressInput = (CleanableEditText) findViewById(R.id.et_detail_address);
    }

    private void loadAccountInfo() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // 需要判空
        if (account != null) {
            // Each field is set only when the stored value is non-null, so a missing location or
            // address leaves the layout's own text in place.
            if (account.getLocation() != null) {
                locationView.setText(account.getLocation());
            }

            if (account.getAddress() != null) {
                addressInput.setText(account.getAddress());
            }
        }
    }

    @Override
    protected void postInitUI() {
        /** 读取信息并显示在界面上 */
        loadAccountInfo();

        locationView.setOnClickListener(this);
        /** 设置键盘确认按钮处理点击事件 */
        addressInput.setOnKeyListener(new AddressEnterKeyListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.leftImgBtn:
                finish();
                break;

            case R.id.setting_address:
                // Request code 2 must match the case in onActivityResult, or the chosen city is
                // dropped.
                startActivityForResult(checkAccount(), 2);
                break;

            case R.id.rightImgBtn:
                submitAddress();
                break;
        }
    }

    /**
     * 选择城市的 Intent，带上当前所在地区
     */
    public Intent checkAccount() {

        if (cityIntent == null) {
            cityIntent = new Intent(this, ActivitySettingSelectCity.class);
        }
        // The text is read at each call, so the picker always receives whatever location is
        // currently shown, including one picked earlier.
        cityIntent.putExtra("location", locationView.getText().toString());
        return cityIntent;
    }

    final void submitAddress() {
        Account account = null;

        // 输入的账号地址信息
        String location = locationView.getText().toString();
        // Only the address is trimmed; the location is used as shown. checkAddress returns 0 for
        // an acceptable pair, and any other value is an error code.
        String address = addressInput.getText().toString().trim();

        // 检查账号地址信息是否符合规范
        int errorCode = AccountUtils.checkAddress(location, address);

        if (errorCode == 0) {

            try {
                // Works on a clone, so the new location and address are set on the copy passed to
                // login rather than on the object getCurrentAccount returned.
                account = (Account) AccountProxy.getInstance().getCurrentAccount().clone();
                account.setLocation(location);
                account.setAddress(address);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The result arrives in AddressSaveCallback, which closes this screen on
            // success.
            AccountProxy.getInstance().login(account, new AddressSaveCallback(this));
        } else {
            // Invalid input keeps the screen open and passes the code from checkAddress to the
            // error dialog.
            ErrorDialogManager.showErrorCodeDialog(ActivitySettingChangeAddress.this, 15, errorCode, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK reply updates the text; cancelling the picker keeps the
                    // previous location.
                    locationView.setText(data.getStringExtra("location"));
                }
                break;
        }
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = LayoutInflater.from(this).inflate(R.layout.abs_title, null);
        TextView titleView = (TextView) customView.findViewById(R.id.titleTxView);
        titleView.setText(R.string.item_buy_place);

        ImageButton leftView = (ImageButton) customView.findViewById(R.id.leftImgBtn);
        leftView.setImageResource(R.drawable.setting_icon_back);
        leftView.setOnClickListener(this);
        // The right button is the save action; its click reaches onClick as rightImgBtn and calls
        // submitAddress.
        ImageButton rightView = (ImageButton) customView.findViewById(R.id.rightImgBtn);
        rightView.setImageResource(R.drawable.welcom_icon_ok);
        rightView.setOnClickListener(this);
        actionBar.setCustomView(customView, layoutParams);
    }

}
