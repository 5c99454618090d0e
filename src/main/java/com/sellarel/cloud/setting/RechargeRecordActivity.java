/*
 * Shows the current account's balance, coupon count and bill list, and starts top-ups. Each
 * onStart shows the balance from the cached account and requests bills through ConsumeRecordTask.
 * RechargeTask then fills the adapter, updates the account from the response and refreshes the
 * balance again. The recharge action opens a PayDialog whose confirm flow runs
 * RechargeConfirmListener, then PayConfirmListener, then PayAmountCallback, which opens the
 * payment screen.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.setting.adapter.BillAdapter;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.api.ConsumeRecordTask;
import com.sellarel.mcloud.data.bean.AccessRequestAssembler;
import com.sellarel.service.CouponsActivity;

public class RechargeRecordActivity extends BaseActivity implements OnClickListener {

    private TextView couponText;
    private RelativeLayout rootLayout;

    /**
     * Package-private so that RechargeTask can hand it the loaded bills.
     */
    BillAdapter adapter;


    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The action bar has a back icon and a text button. The text button keeps the
        // imageBtn_save_actionBar id, which onClick uses to open the recharge dialog.
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_text_save, null);

        // title
        TextView title = (TextView) contentView.findViewById(R.id.tv_title_actionBar);
        title.setText(R.string.heart_cloud_account);

        // back
        ImageButton back = (ImageButton) contentView.findViewById(R.id.imageBtn_back_actionBar);
        back.setImageResource(R.drawable.selector_public_ic_back);
        back.setOnClickListener(this);

        // save
        Button save = (Button) contentView.findViewById(R.id.imageBtn_save_actionBar);
        save.setText(R.string.recharge);
        save.setOnClickListener(this);
        actionBar.setCustomView(contentView, layoutParams);

    }


    @Override
    protected void initUI() {
        setContentView(R.layout.activity_recharge_record);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        couponText = (TextView) findViewById(R.id.tv_coupon);

        RecyclerView billRV = (RecyclerView) findViewById(R.id.recyview_bills);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        billRV.setLayoutManager(linearLayoutManager);

        // The adapter is created only once and reused if initUI runs again.
        if (adapter == null) {
            adapter = new BillAdapter();
        }
        billRV.setAdapter(adapter);
    }


    @Override
    protected void postInitUI() {
        super.postInitUI();
        rootLayout.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both run on every start, so returning from the payment or coupons screen shows fresh
        // data. The balance first shows the cached values, then is shown again when the bill
        // request returns.
        refreshBalance();
        requestBills();
    }

    /**
     * 获取余额并刷新.
     */
    final void refreshBalance() {
        // With no current account, the labels keep whatever they showed before.
        if (AccountProxy.getInstance().getCurrentAccount() != null) {
            TextView balance = (TextView) findViewById(R.id.tv_balance);
            balance.setText(AccountProxy.getInstance().getCurrentAccount().getDisplayBalance());
            couponText.setText(String.valueOf(AccountProxy.getInstance().getCurrentAccount().getCoupon()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBtn_back_actionBar:
                finish();
                break;
            case R.id.imageBtn_save_actionBar:
                showRechargeDialog();
                break;
            // Clicking the root layout opens the coupons screen for the current account.
            case R.id.rl_root: //卡券
                CouponsActivity.start(this, AccountProxy.getInstance().getCurrentAccount());
                break;
        }
    }

    private void requestBills() {
        // With no current account, an empty token is sent.
        AccessRequestAssembler accessRequestAssembler = new AccessRequestAssembler().setAccessToken(AccountProxy.getInstance().getCurrentAccount() == null ? "" : AccountProxy.getInstance().getCurrentAccount().getAccessToken());
        ConsumeRecordTask task = new ConsumeRecordTask(accessRequestAssembler);
        task.setTaskListener(new RechargeTask(this));
        task.execute();
    }

    /**
     * Each call builds a new builder and dialog. The confirm listener holds the builder so it can
     * install the amount callback on it.
     */
    public void showRechargeDialog() {
        PayDialog.Builder mDialog = new PayDialog.Builder(this);
        mDialog.setPositiveButton("确定",
                new RechargeConfirmListener(this, mDialog));
        mDialog.setNegativeButton("取消",
                new RechargeCancelListener(this));
        PayDialog dialog = mDialog.create();
        dialog.show();
    }


}
