/*
 * Shows one head girth measurement handed in through the fragment arguments, lets the user pick
 * which baby it belongs to, and uploads it with an optional remark. The record is built in
 * onAttach through HeadGirthRepository; views are bound in onViewCreated and wired in
 * onActivityCreated, which then loads the baby list. Loading results, pull-to-refresh and EventBus
 * BabyHolder events all update the shared baby field and re-run setUploading, which decides
 * whether the content and value views may be tapped. Tapping them uploads the record, and a
 * successful reply opens the detail screen and finishes the host activity.
 */
package com.sellarel.cloud.measure.headgirth;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import rx.Subscriber;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.headgirth.controller.HeadGirthRepository;
import com.sellarel.cloud.measure.headgirth.proxy.HeadGirthMeasureProxy;
import com.sellarel.cloud.measure.weight.mombaby.ActivitySelectBabyList;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.component.QuadIntCallback;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.HeadGirth;
import com.sellarel.mcloud.model.BabyHolder;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.HeadGirthResultBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class HeadGirthFragment extends BaseFragment<HeadGirthMeasureProxy> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, QuadIntCallback {
    private MeasureActivity measureActivity;
    private HeadGirthRepository repository;
    /**
     * The measurement shown and uploaded; the remark and baby name are filled in just before
     * upload.
     */
    private HeadGirth headGirth;

    HeadGirthResultBinding binding;
    /**
     * First baby of the loaded list or the one picked in the baby list screen; while null, upload
     * stays disabled.
     */
    Baby baby;

    /**
     * Runs the header visibility changes that onValuesChanged posts: message 1 hides the header, 2
     * shows it, and any other value is ignored. The no-argument Handler binds to the looper of the
     * thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HeadGirthFragment.this.binding.headerLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    HeadGirthFragment.this.binding.headerLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
        repository = new HeadGirthRepository();
        // Bundle getters return 0 for a missing key, so an absent value gives a 0 head girth and a
        // 0 measure time rather than null.
        Float headGirtValue = getArguments().getFloat("key:height_value");
        Long measureUTC = getArguments().getLong("measureTime");
        // Built once per attach, so a reattached fragment starts from a fresh record.
        headGirth = repository.createHeadGirth(headGirtValue, measureUTC);
    }

    @Override
    protected void renderActionBar(ActionBar mActionBar) {
        super.renderActionBar(mActionBar);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar, null);
        // title:获取当前用来登录的用户
        TextView title = (TextView) v.findViewById(R.id.title);
        Account activeAccount = AccountProxy.getInstance().getCurrentAccount();
        title.setText(activeAccount.getNickname());
        // 左边按钮
        ImageButton btn_left = (ImageButton) v.findViewById(R.id.left_image_button);
        btn_left.setImageResource(R.drawable.bar_back);
        btn_left.setOnClickListener(this);

        ImageButton btn_action = (ImageButton) v.findViewById(R.id.action_button);
        btn_action.setImageResource(R.drawable.bar_upload);
        btn_action.setOnClickListener(this);
        // The upload button stays hidden; uploading is started by tapping the content or value
        // view instead.
        btn_action.setVisibility(View.GONE);

        mActionBar.setCustomView(v, layoutParams);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_head_girth_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated runs after this and relies on binding already being set.
        binding = DataBindingUtil.bind(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        binding.bottomLayout.setVisibility(View.GONE);
        // The label shows the float as String.valueOf renders it, e.g. 42.5 gives "42.5".
        binding.labelText.setText(String.valueOf(headGirth.getHeadGirth()));

        // The root view's position callback goes to onValuesChanged, which drives header show and
        // hide.
        binding.mboundView0.setOnSizeChangedListener(this);
        binding.contentLayout.setOnClickListener(this);
        binding.valueText.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setColorSchemeResources(R.color.indigo, R.color.deepskyblue, R.color.green);

        loadBaby();

        // EventBus throws if the same subscriber registers twice, so a repeat onActivityCreated on
        // this instance only registers once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadBaby() {
        // Title goes back to the select prompt without the drop-down arrow until the query reports
        // back.
        binding.titleText.setSelected(false);
        binding.titleText.setText(R.string.click_to_select_baby);
        binding.titleText.setCompoundDrawables(null, null, null, null);

        BabyController.getInstance().queryBabyList(getActivity().getBaseContext(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null, new Subscriber() {

            @Override
            public void onNext(Object t) {
                handleBabyList((List<Baby>) t);
            }

            @Override
            public void onCompleted() {
                updateBabyState();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the title is left selected with the loading text and uploads
                // disabled, so the next title tap runs loadBaby again.
                setUploading(true);
            }

            private void handleBabyList(List<Baby> valuesList) {
                // Only the first baby is taken; a null or empty list leaves any earlier baby in
                // place, and then onCompleted shows either that baby or the no-baby title.
                if (valuesList != null && valuesList.size() >= 1) {
                    baby = valuesList.get(0);
                }
            }
        });
    }

    final void updateBabyState() {
        setUploading(false);
    }

    private void setUploading(boolean onLoading) {
        // Query callbacks can arrive after the view is hidden or the fragment detached, so no
        // views are touched then.
        if (!isVisible() || isDetached()) return;

        binding.refreshLayout.setRefreshing(false);
        Drawable nextDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.member_drop_down_normal);
        // setCompoundDrawables uses the bounds already on the drawable, so they are set to its
        // minimum size first or the arrow would not show.
        nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
        binding.titleText.setCompoundDrawables(null, null, nextDrawable, null);
        // True only from the query error path; false is the normal path after the list has loaded
        // or a baby was chosen.
        if (onLoading) {
            binding.contentLayout.setClickable(false);
            binding.contentLayout.setEnabled(false);
            binding.valueText.setClickable(false);
            binding.valueText.setEnabled(false);

            binding.titleText.setSelected(true);
            binding.titleText.setText(R.string.load_text);
        } else {
            binding.titleText.setSelected(false);
            if (baby == null) {
                binding.titleText.setText(R.string.baby_null_title);
                binding.contentLayout.setClickable(false);
                binding.contentLayout.setEnabled(false);
                binding.valueText.setClickable(false);
                binding.valueText.setEnabled(false);
            } else {
                binding.titleText.setText(baby.getBabyName());
                binding.contentLayout.setClickable(true);
                binding.contentLayout.setEnabled(true);
                binding.valueText.setClickable(true);
                binding.valueText.setEnabled(true);
            }
        }
    }

    @Override
    public void goBack() {
        measureActivity.finish();
    }

    /**
     * The proxy's module is cast to HeadGirthModule to open the detail screen for the server's
     * record, then the host activity is finished so this result screen closes.
     */
    private void openDetail(HeadGirth headGirth) {
        ((HeadGirthModule) getProxy().getModule()).toSingleDetail(getActivity(), headGirth);
        getActivity().finish();
    }

    /**
     * 上传测量数据
     *
     */
    private void uploadHeadGirth() {
        // A null edit text value is stored as an empty remark.
        String remark = binding.editText.getText() == null ? "" : binding.editText.getText().toString();
        headGirth.setReadme(remark);

        // Clicks stay off while the request is in flight so a second tap cannot start another
        // upload; onCompleted and onError turn them back on.
        binding.contentLayout.setClickable(false);
        binding.valueText.setClickable(false);

        // Needs a non-null baby; setUploading enables the two tap targets only when baby is set.
        headGirth.setIsMale(baby.isMale());
        headGirth.setBabyName(baby.getBabyName());

        // The request runs on an io thread and these callbacks arrive on the main thread, as set
        // up in HeadGirthRepository.upload.
        repository.upload(getActivity(), AccountProxy.getInstance()
                .getCurrentAccount().getAccessToken(), baby.getBabyId(),
                headGirth, new Subscriber() {

                    @Override
                    public void onNext(Object t) {
                        handleResult((HeadGirth) t);
                    }

                    @Override
                    public void onCompleted() {
                        // The fragment may have been detached while the request ran, so the views
                        // are only re-enabled while it is attached.
                        if (!isDetached()) {
                            binding.contentLayout.setClickable(true);
                            binding.valueText.setClickable(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isDetached()) {
                            binding.contentLayout.setClickable(true);
                            binding.valueText.setClickable(true);
                        }
                    }

                    private void handleResult(HeadGirth weight) {
                        // A reply that arrives after detach, or with no activity, must not open
                        // the detail screen.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }
                        openDetail(weight);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_button:
                goBack();
                break;
            case R.id.titleText:
                // A selected title or no chosen baby means loading or retry, so a tap reloads.
                // Otherwise the baby list opens with the current id, and the choice comes back as
                // a BabyHolder event.
                if (binding.titleText.isSelected() || baby == null) {
                    loadBaby();
                } else {
                    ActivitySelectBabyList.start(getActivity(), baby.getBabyId());
                }
                break;
            case R.id.contentLayout:
            case R.id.valueText:
                uploadHeadGirth();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing arrives here; header messages go to the private handler field.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * 滚动距离监听
     */
    @Override
    public void onValuesChanged(int l, int t, int oldl, int oldt) {
        // A previous offset of 0 is skipped. Otherwise, with oldt 120 and t 80 the difference is
        // 40, so message 1 hides the header; with oldt 80 and t 120 message 2 shows it.
        if (oldt != 0) {
            if (oldt - t > 0) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the list; setUploading then stops the spinner.
        loadBaby();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BabyHolder babyHolder) {
        // Null holders and holders without a baby are ignored; otherwise the chosen baby replaces
        // the current one and the title and tap targets are refreshed.
        if (null != babyHolder) {
            if (null != babyHolder.getBaby()) {
                baby = babyHolder.getBaby();
                updateBabyState();
            }
        }
    }
}
