/*
 * Shows the current account's babies in a list, moves the baby whose id was passed to start to the
 * top and marks it selected, and reports a tapped baby over EventBus. start keeps the id in a
 * static field that the onStart query callback reads, so a later start call changes it for every
 * instance. Each onStart fetches the list through BabyController and onStop cancels that request.
 * A row tap posts a BabyHolder and closes the screen, the add row opens ActivitySelectAddBaby, and
 * a FinishEvent also closes the screen.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import rx.Subscriber;
import rx.Subscription;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.weight.adapter.AdapterSelectBabyList;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.annotation.ViewId;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.model.BabyHolder;
import com.sellarel.pregnancy.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.activity_select_bebe_list)
public class ActivitySelectBabyList extends BasePermissionActivity implements AdapterView.OnItemClickListener {

    @ViewId(R.id.list)
    private ListView listView;
    @ViewId(R.id.btn_select_baby_add)
    private LinearLayout addBabyLayout;

    AdapterSelectBabyList adapter;
    private Subscription subscription;

    /**
     * Static and shared by all instances; written by start and read only in showBabies.
     */
    static int currentBabyId ;

    public static void start(Context con,int babyId) {
        Intent intent = new Intent(con, ActivitySelectBabyList.class);
        intent.putExtra("babyId",babyId);
        con.startActivity(intent);
        // Reads back the extra just written, so the -1 default is not reached on this path.
        currentBabyId = intent.getIntExtra("babyId",-1);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarlayout = LayoutInflater.from(this).inflate(R.layout.actionbar_activity, null);
        TextView title = (TextView) actionbarlayout.findViewById(R.id.tv_bar_title);
        title.setText("选择宝宝");
        final ImageButton leftBtn = (ImageButton) actionbarlayout.findViewById(R.id.left_icon);
        leftBtn.setImageResource(R.drawable.global_clickstyle_back_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivitySelectBabyList.this.finish();
            }
        });
        actionBar.setCustomView(actionbarlayout, layout);
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_select_bebe_list);
        // Created once, so later initUI calls reuse the same adapter and its list.
        if (adapter == null) {
            adapter = new AdapterSelectBabyList(ActivitySelectBabyList.this);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(ActivitySelectBabyList.this);
        // The list is queried again when onStart next runs, as when the user comes back from the
        // add screen.
        addBabyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivitySelectAddBaby.start(ActivitySelectBabyList.this);
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 获取宝宝列表
        subscription = BabyController.getInstance().queryBabyList(getBaseContext(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), 3, new Subscriber() {

            @Override
            public void onNext(Object t) {

                // The subscriber is raw, so the result is cast and must be a List<Baby>.
                showBabies((List<Baby>) t);

            }

            @Override
            public void onError(Throwable e) {
                // On failure the adapter keeps whatever list it already had.
                Toast.makeText(ActivitySelectBabyList.this, "获取宝宝列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {
            }

            // Example: ids 5, 7, 9 with currentBabyId 9; at i=2 the id matches, 9 and 5 swap to
            // give 9, 7, 5, and 9 is selected. When no id matches, the order is kept and the first
            // baby is selected; an empty list is passed on unchanged.
            public void showBabies(List<Baby> babies) {
                if (babies.size() != 0) {
                    Baby baby = babies.get(0);

                    // 当前宝宝移到第一位并选中
                    for (int i = 0; i < babies.size(); i++) {
                        // Clears every flag first so that only index 0 ends up selected.
                        babies.get(i).setSelected(false);
                        if(babies.get(i).getBabyId() == currentBabyId){
	                        if(i != 0){
		                        babies.set(0,babies.get(i));
		                        babies.set(i,baby);
	                        }
                        }
                    }
                    babies.get(0).setSelected(true);
                }
                adapter.setBabies(babies);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // subscription is set in onStart, which runs before onStop; unsubscribing drops a reply
        // that arrives after the screen has stopped.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Baby baby = (Baby) adapter.getItem(position);
    	// Subscribers to BabyHolder receive the chosen baby before this screen closes.
    	EventBus.getDefault().post(new BabyHolder().setBaby(baby));
    	ActivitySelectBabyList.this.finish();
    }

}
