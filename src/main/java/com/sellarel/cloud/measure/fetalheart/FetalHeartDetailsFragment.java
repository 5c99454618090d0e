/*
 * Shows one stored fetal heart measurement, looked up by the "measureUID" argument: its heart-rate
 * figures, a scrollable rate chart, an explanation panel that pages through five example charts,
 * and audio playback of the recording through MediaPlayFragment. onAttach loads the record, sets
 * the audio mode and registers the headset receiver, EventBus and the polling thread. onCreateView
 * and onActivityCreated then bind views, fill the text, build the chart and show the first page.
 * The playback position flows from the polling thread through FetalHeartHandler into the seek bar,
 * whose listener (installed in pause) scrolls the chart. Sliding the chart feeds back into the
 * seek bar and the player. onStop saves the position and onPrepared restores it.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.MediaPlayFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.widget.DynamicProgress;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.ArticleGroup;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartDataController;
import com.sellarel.cloud.measure.fetalheart.event.ConsultCouponEvent;
import com.sellarel.cloud.measure.fetalheart.widget.CursorListener;
import com.sellarel.cloud.measure.fetalheart.widget.FetalHeartRateDetailsChart;
import com.sellarel.cloud.share.MeasureRecordShare;
import com.sellarel.component.DialogColors;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.SlideEvent;
import com.sellarel.component.chart.SlideListener;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.media.bean.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base class plays the single source returned by getMediaList and calls back into onPrepared,
 * onCompleted, error and pause, which keep the seek bar and chart in step.
 */
public class FetalHeartDetailsFragment extends MediaPlayFragment implements OnClickListener {

    /**
     * Read from the arguments in onAttach and used to re-query the record in onAttach, in
     * isRecordReady on every start, and after the cache refresh in shareResult.
     */
    String measureUID;

    /**
     * Both arrays are loaded in setupViews and indexed by pageType - 4097, clamped in showPage, so
     * descriptions needs at least as many entries as titles.
     */
    private String[] titles = null;
    private String[] descriptions = null;

    private View rootView;

    TextView heartRateView;
    private TextView avgHeartRateView;
    private TextView readmeView;
    private TextView timeView;

    private TextView modeTitleView;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView panelToggleButton;

    private LinearLayout detailPanel;
    private FrameLayout chartContainer;
    private LinearLayout detailContainer;

    FetalHeartRateDetailsChart chart;

    /**
     * Starts hidden and is flipped only by the panel toggle button, which also swaps the arrow
     * drawable.
     */
    boolean panelVisible = false;

    private DynamicProgress loadingProgress;
    /**
     * Written on the main thread in onDestroy and read by progressThread, hence volatile; once
     * true the polling loop ends after its current sleep.
     */
    volatile boolean stopped = false;

    // 页面类型取值 4097 ~ 4101，4100 显示演示曲线
    private int pageType = 4097;

    /**
     * Playback position in seek bar units (1000 per chart time step). It is saved in onStop,
     * reapplied by resetProgress when the player is prepared again, and zeroed on completion or
     * error.
     */
    private int lastProgress = 0;

    private Account account;
    /**
     * Unregistered from ControllerCenter and nulled in onDestroy, so callbacks that arrive late
     * check it for null.
     */
    FetalHeartDataController controller;
    /**
     * May be null when the cache has no record for measureUID; most readers check for that.
     */
    FetalHeart fetalHeart;

    private ActivityMeasureData measureData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureData = (ActivityMeasureData) activity;
        // A Thread can be started only once (a second start throws IllegalThreadStateException),
        // so onAttach must run only once per instance.
        progressThread.start();
        controller = new FetalHeartDataController();
        account = AccountProxy.getInstance().getCurrentAccount();
        // The fragment must be created with an arguments Bundle holding "measureUID".
        measureUID = getArguments().getString("measureUID");
        fetalHeart = ((FetalHeartCache) controller.getCache()).queryForMeasureUID(measureUID);
        audioManager = (AudioManager) ApplicationCloud.getInstance().getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // The audio mode is device-wide. Communication mode is used only with a wired headset,
        // otherwise normal mode.
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // 注册之
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver(this);
            IntentFilter filter_in = new IntentFilter();
            filter_in.addAction(Intent.ACTION_HEADSET_PLUG);
            getActivity().registerReceiver(headsetReceiver, filter_in);
        }

        // The record is stored even when null.
        TemporaryData.save(TemporaryData.SINGLE_FH, fetalHeart);

        // EventBus-start
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Replaces the action bar with a custom view whose back button, upload button and title all
     * route their clicks to onClick.
     */
    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.temp_fh_detail_navi, null);
        ImageButton leftButton = (ImageButton) view.findViewById(R.id.left_button);
        leftButton.setImageResource(R.drawable.ic_arrow_back);
        leftButton.setOnClickListener(this);
        ImageButton rightButton = (ImageButton) view.findViewById(R.id.right_button);
        rightButton.setImageResource(R.drawable.ic_action_upload);
        rightButton.setOnClickListener(this);

        TextView title = (TextView) view.findViewById(R.id.navi_title);
        title.setText(getString(R.string.activity_fetalheart));
        title.setOnClickListener(this);

        actionBar.setCustomView(view, params);
        // setDisplayOptions with a single flag clears every other display option, so only the
        // custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fh_result_details, container, false);
        controlBar = (RelativeLayout) rootView.findViewById(R.id.ctl_bar_layout);

        detailPanel = (LinearLayout) rootView.findViewById(R.id.details_panel_layout);

        heartRateView = (TextView) rootView.findViewById(R.id.result_heart_rate);
        avgHeartRateView = (TextView) rootView.findViewById(R.id.result_ave_heart_rate);
        readmeView = (TextView) rootView.findViewById(R.id.result_readme);
        timeView = (TextView) rootView.findViewById(R.id.result_time);

        modeTitleView = (TextView) rootView.findViewById(R.id.details_content_title);
        prevButton = (ImageView) rootView.findViewById(R.id.prev_button);
        nextButton = (ImageView) rootView.findViewById(R.id.next_button);
        panelToggleButton = (ImageView) rootView.findViewById(R.id.panel_toggle_button);
        chartContainer = (FrameLayout) rootView.findViewById(R.id.chart_view);
        playButton = (ImageView) rootView.findViewById(R.id.play_button);

        seekBar = (SeekBar) rootView.findViewById(R.id.play_seek_bar);
        currentTimeView = (TextView) rootView.findViewById(R.id.play_timeline_start);
        totalTimeView = (TextView) rootView.findViewById(R.id.play_timeline_end);

        detailContainer = (LinearLayout) rootView.findViewById(R.id.details_content_layout);

        loadingProgress = (DynamicProgress) rootView.findViewById(R.id.fh_chart_progress);

        rootView.findViewById(R.id.panel_share_button).setOnClickListener(this);

        // A missing record, or one without a server ID, is reported as ArticleGroup.EMPTY_ID.
        measureData.setRecord("fh", fetalHeart == null || fetalHeart.getRecordID() == null
                ? ArticleGroup.EMPTY_ID : fetalHeart.getRecordID());
        // setupViews relies on the views bound above and must run after them.
        setupViews();
        return rootView;
    }

    private void setupViews() {
        titles = getActivity().getResources().getStringArray(R.array.fetalheart_analysis_titles);
        descriptions = getActivity().getResources().getStringArray(R.array.fetalheart_analysis_detials);

        // Moves the loading indicator to the top of its parent's drawing order so the chart added
        // later cannot cover it.
        loadingProgress.bringToFront();
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        panelToggleButton.setOnClickListener(this);
        loadingProgress.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
    }

    /**
     * 重置进度和总进度
     */
    private void resetProgress() {
        seekBar.setMax(getDuration());
        seekBar.setClickable(false);
        totalTimeView.setText(DateUtils.formatDuration(getDuration()));
        seekBar.setProgress(lastProgress);
        seekTo(lastProgress);
        currentTimeView.setText(DateUtils.formatDuration(lastProgress));
        updatePlayButton();
    }

    /**
     * The polling thread puts the position in msg.what. The Handler is built while the fragment is
     * constructed and runs on that thread's Looper, so the seek bar is touched there and not on
     * the polling thread.
     */
    FetalHeartHandler handler = new FetalHeartHandler(new ProgressListener() {

        @Override
        public void onProgress(int progress) {
            // Moving the bar fires the listener installed in pause with fromUser false, which
            // scrolls the chart and updates the time text without seeking the player.
            seekBar.setProgress(progress);
        }
    });

    /**
     * Polls every 100 ms and posts the current position only while playing, until stopped becomes
     * true in onDestroy.
     */
    private Thread progressThread = new Thread() {

        public void run() {
            while (!stopped) {
                if (isPlaying()) {
                    Message msg = handler.obtainMessage();
                    msg.what = getCurPosition();
                    msg.sendToTarget();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The idle background is shown while playing and the recording background while stopped.
     */
    final void updatePlayButton() {
        if (isPlaying()) {
            playButton.setBackgroundResource(R.drawable.bg_fh_button_idle);
        } else {
            playButton.setBackgroundResource(R.drawable.bg_fh_button_recording);
        }
    }

    /**
     * Builds the record's own chart from the full packed rate list and places it in
     * chartContainer; it is the chart that the seek bar listener scrolls.
     */
    private void initChart() {
        // 一次性加载完毕所有的数据集
        chart = new FetalHeartRateDetailsChart(getActivity());
        chart.setValues(fetalHeart == null ? null : fetalHeart.getPackFetalHeartRate());

        chart.setPlain(false);
        ChartView time = chart.createChart();

        time.setSlideListener(new SlideListener() {

            // Remembers whether the slide interrupted playback, so that only then is playback
            // resumed at the end.
            private boolean resumeAfterSlide = false;

            @Override
            public void onSlideStart(SlideEvent event) {
                Logger.trace(FetalHeartDetailsFragment.class.getSimpleName(), "-->startSlide");
                resumeAfterSlide = isPlaying();
                if (resumeAfterSlide) {
                    pauseService();
                    updatePlayButton();
                }
            }

            @Override
            public void onSlideEnd() {
                if (resumeAfterSlide) {
                    resumeAfterSlide = false;
                    playService();
                    updatePlayButton();
                }
                // The seek bar has been kept in step with the chart cursor by onTimeChanged during
                // the slide, so seeking to its progress moves the player to where the user let go.
                if (seekBar.getProgress() >= 0) {
                    FetalHeartDetailsFragment.this.seekTo(seekBar.getProgress());
                }
            }
        });
        chartContainer.addView(time);
        chart.setListener(new CursorListener() {

            @Override
            public void onValueChanged(int hr) {
                // The cursor can move while the fragment is detached, hidden or without a record;
                // the text is updated only when all three are present.
                if (getActivity() != null && isVisible() && fetalHeart != null) {
                    heartRateView.setText(fetalHeart
                            .getValueDislay(getActivity(), hr));
                }
            }

            @Override
            public void onTimeChanged(int time) {
                // Chart time is in whole steps and the seek bar in thousandths: time 12 becomes
                // progress 12000, and the listener in pause turns 12345 back into step 12.
                seekBar.setProgress(time * 1000);
            }
        });
    }

    /**
     * Order matters: the text is filled first, then the record chart is built, then the first
     * explanation page (4097) is shown. showPage needs titles, which onCreateView loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillResultInfo();
        initChart();
        showPage(this.pageType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The record is re-read on each start; if it is gone or its action flag is 1201 the page
        // is left.
        if (!isRecordReady()) {
            measureData.goBack();
        } else {
            updatePlayButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseService();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The position must be read before releaseResources so that resetProgress can restore it
        // on the next preparation.
        lastProgress = getCurPosition();
        this.releaseResources();
    }

    @Override
    public void onDestroy() {
        // 切换到正常播放模式
        audioManager.setMode(AudioManager.MODE_NORMAL);

        this.stopped = true;

        super.onDestroy();

        if (controller != null) {
            ControllerCenter.getInstance().unregister(controller);
            controller = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        if (headsetReceiver != null) {
            getActivity().unregisterReceiver(headsetReceiver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The first list element packs two 16-bit halves. The low half is shown as the current rate
     * only when the high half is zero and the low half is not: 0x00000082 shows 130, while
     * 0x00010082 or 0 shows the empty placeholder.
     */
    private void fillResultInfo() {
        if (fetalHeart != null) {
            List<Integer> list = fetalHeart.getPackFetalHeartRate();
            String hr = getResources().getString(R.string.fmt_empty_hr);
            if (list != null && list.size() > 0) {
                int hrr_hr = list.get(0) >> 16;
                int normal_hr = list.get(0) & 0xFFFF;
                if (hrr_hr == 0 && normal_hr != 0) {
                    hr = normal_hr + "";
                }
            }

            heartRateView.setText(hr);

            avgHeartRateView.setText(fetalHeart.getAvgFetal() == null ?
                    getResources().getString(R.string.fmt_empty_hr) : fetalHeart.getAvgFetalDisplay(
                            measureData) + "");

            timeView.setText(DateUtils.formatTime(fetalHeart.getMeasureTime()));

            String readme = fetalHeart.getReadme();
            // An empty readme hides the view entirely.
            if (TextUtils.isEmpty(readme)) {
                readmeView.setVisibility(View.GONE);
            } else {
                readmeView.setText(readme);
            }
        }
    }

    /**
     * Delivered on the main thread. The dialog is built from the event's title, message and note,
     * and OK only dismisses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThreadMain(final ConsultCouponEvent event) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_consult_coupon, null,
                false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme())
                .setView(view).create();

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView alert = (TextView) view.findViewById(R.id.alert);
        TextView ok_button = (TextView) view.findViewById(R.id.ok_button);

        title.setText(event.getTitle());
        message.setText(event.getMessage());
        alert.setText(event.getNote());

        ok_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.left_button:
            pauseService();
            measureData.goBack();
            break;

        case R.id.right_button:
            // 提示分享内容
            uploadResult();
            break;

        case R.id.navi_title:
            // When coupons are enabled, the event goes through EventBus and comes back to
            // onEventThreadMain, because this fragment registered in onAttach.
            if (AppConfig.couponEnabled) {
                ConsultCouponEvent event = new ConsultCouponEvent("赠送10张咨询券",
                        "你已经完成了首次胎心测量，特送您10张咨询券，凭券免费咨询医生进行胎心、体重、报告单等解读。",
                        "注：仅限在示例咨询中心使用");
                EventBus.getDefault().post(event);
            }
            break;

        case R.id.prev_button:
            prevPage();
            break;

        case R.id.next_button:
            nextPage();
            break;

        case R.id.panel_toggle_button:
            if (panelVisible) {
                panelToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_up_up_arrow));
                detailPanel.setVisibility(View.GONE);
                panelVisible = false;
            } else {
                panelToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_down_down_arrow2));
                detailPanel.setVisibility(View.VISIBLE);
                panelVisible = true;
            }
            break;

        case R.id.play_button:
            // Speaker routing is chosen from the headset state just before playback starts or
            // stops.
            toggleSpeaker();
            togglePlayback();
            break;

        case R.id.panel_share_button:
            shareResult();
            break;
        }
    }

    /**
     * Requires a non-null record. Without a server record ID it shows an error and refreshes the
     * fetal heart cache, then re-reads the record so that a later share may find the ID; with an
     * ID it shares the record.
     */
    private void shareResult() {
        if (fetalHeart.getRecordID() == null) {
            ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 18101, true);
            PagingCacheController cacheManager = (PagingCacheController) MeasureModuleHelper.getModule(
                    MeasureType.FH).getCacheController();
            cacheManager.refresh(null, null, new TaskListener() {

                @Override
                public void onPostExecute(int code, StatusInfo info) {
                    super.onPostExecute(code, info);
                    if (controller != null) {
                        // The controller is null once the fragment is destroyed, so the re-read is
                        // skipped then.
                        fetalHeart = controller.findByMeasureUID(measureUID);
                    }
                }
            });
        } else {
            TemporaryData.save("share:consult:find_doctor", true);

            MeasureRecordShare share = new MeasureRecordShare(getActivity(), "fh", fetalHeart.getRecordID(),
                    "最近一次胎心数据，帮忙看看宝宝健康么？");
            share.execute();
        }
    }

    private void togglePlayback() {
        if (this.isPlaying()) {
            // 停止所有声音
            this.pauseService();
        } else {
            // 恢复播放声音
            this.playService();
        }
        updatePlayButton();
    }

    /**
     * Hands the record to the controller keyed by its class name. The result code is shown in a
     * dialog only while the activity is still alive; with no record nothing happens.
     */
    private void uploadResult() {
        if (fetalHeart != null) {
            HashMap<String, FetalHeart> map = new HashMap<String, FetalHeart>();
            map.put(FetalHeart.class.getName(), fetalHeart);
            controller.share(getActivity(), map, new TaskCallback() {

                @Override
                public void onTaskEvent(int code, Object result) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, code, true);
                    }
                }
            });
        }
    }

    private boolean isRecordReady() {
        boolean available = false;
        if (controller != null) {
            // Besides answering, this refreshes the fetalHeart field that the rest of the page
            // reads.
            fetalHeart = ((FetalHeartCache) controller.getCache())
                    .queryForMeasureUID(measureUID);
            if (fetalHeart != null && !fetalHeart.getActionFlag().equals(1201)) {
                available = true;
            }
        }
        return available;
    }

    /**
     * The text index comes from pageType, clamped to the titles array, while the chart uses mode;
     * every caller passes pageType, so they match. For example, 4099 gives index 2, and 4101 with
     * only three titles gives index 2.
     */
    private void showPage(final int mode) {

        int index = 0;
        if (pageType - 4097 < 0) {
            index = 0;
        } else if (pageType - 4097 >= titles.length) {
            index = titles.length - 1;
        } else {
            index = pageType - 4097;
        }
        modeTitleView.setText(titles[index]);
        detailContainer.removeAllViews();
        TextView description = new TextView(getActivity());
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        description.setLayoutParams(params);
        description.setText(descriptions[index]);
        description.setPadding(
                (int) getResources().getDimension(R.dimen.margin_8),
                (int) getResources().getDimension(R.dimen.margin_4),
                (int) getResources().getDimension(R.dimen.margin_8),
                (int) getResources().getDimension(R.dimen.margin_4));
        description.setTextColor(0xFF888888);
        description.setBackgroundColor(getResources().getColor(android.R.color.white));
        detailContainer.addView(description);

        // 使用演示
        FetalHeartRateDetailsChart chart = new FetalHeartRateDetailsChart(getActivity());
        chart.setPlain(true);
        chart.setCentered(false);
        // Mode 4100 draws a sine wave generated by the controller; the other modes load the
        // controller's chart resources for that mode.
        if (mode == 4100) {
            chart.loadSeries(controller.createIndexAxis(),
                    controller.createSineWave());
        } else {
            chart.setValues(controller.getChartResources(mode));
        }
        ChartView time = chart.createChart();

        // using linearlayout to keep width and height as the system setting.
        LinearLayout layout = new LinearLayout(getActivity());

        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(time);
        detailContainer.addView(layout);
    }

    /**
     * Cycles through 4097 to 4101, wrapping from 4101 back to 4097; prevPage wraps the other way.
     */
    private void nextPage() {
        pageType++;
        if (pageType > 4101) {
            pageType = 4097;
        }
        showPage(pageType);
    }

    private void prevPage() {
        pageType--;
        if (pageType < 4097) {
            pageType = 4101;
        }
        showPage(pageType);
    }

    /**
     * Resets the bar to zero for the current duration and installs the listener that drives the
     * chart and the time text.
     */
    @Override
    public void pause() {
        super.pause();
        seekBar.setMax(getDuration());
        seekBar.setClickable(false);
        seekBar.setProgress(0);
        totalTimeView.setText(DateUtils.formatDuration(getDuration()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Only the user's drags seek the player; programmatic updates from the polling
                // thread or the chart only move the chart and the text.
                if (fromUser) {
                    FetalHeartDetailsFragment.this.seekTo(progress);
                }
                seekBar.setProgress(progress);
                if (chart != null) {
                    chart.scrollTo(progress / 1000);
                }
                currentTimeView.setText(DateUtils.formatDuration(progress));
            }
        });
        Logger.trace("FetalHeartResultDetailsFragment", "--->OnServiceConnectComplete");
    }

    /**
     * Always returns exactly one media item. It uses the local wav file when its path is set and
     * the file exists, otherwise the server mp3 URL for the record ID; with no record no path is
     * chosen.
     */
    @Override
    protected List<Media> getMediaList() {
        ArrayList<Media> list = new ArrayList<Media>();
        Media media = new Media();
        String path = "";
        if (fetalHeart != null) {
            if (TextUtils.isEmpty(fetalHeart.getWavAddress())) {
                Logger.trace("FetalHeartResultDetailsFragment", "wav address null");
                path = getRemoteAddress(fetalHeart);
            } else if (!new File(fetalHeart.getWavAddress()).exists()) {
                path = getRemoteAddress(fetalHeart);
                Logger.trace("FetalHeartResultDetailsFragment",
                        "wav address 文件不存在" + fetalHeart.getWavAddress());
            } else {
                path = fetalHeart.getWavAddress();
                Logger.trace("FetalHeartResultDetailsFragment",
                        "使用本地地址：" + path);
            }
        }
        Logger.trace("FetalHeartResultDetailsFragment",
                "使用的播放路径：" + path);
        media.setRawPath(path);
        list.add(media);
        return list;
    }

    private String getRemoteAddress(FetalHeart heart) {
        // The URL is built as the request base URL + "/x/fh/" + record ID + ".mp3".
        return RequestFactory.getBaseUrl() + "/x/fh/" + heart.getRecordID() + ".mp3";
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Once the player knows the duration, the bar is resized and the saved position reapplied.
        resetProgress();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        Logger.warn("FetalHeartResultDetailsFragment", "onComplete");
        updatePlayButton();
        currentTimeView.setText(DateUtils.formatDuration(0));
        seekBar.setMax(getDuration());
        seekBar.setProgress(0);
        // Clearing the saved position makes the next preparation start from the beginning.
        lastProgress = 0;
        updatePlayButton();
    }

    @Override
    public void error() {
        super.error();
        Logger.warn("FetalHeartResultDetailsFragment", "onError");
        currentTimeView.setText(DateUtils.formatDuration(0));
        seekBar.setProgress(0);
        // Setting the maximum to zero leaves nothing to seek until a later preparation resizes the
        // bar.
        seekBar.setMax(0);
        lastProgress = 0;
        updatePlayButton();
    }

    @Override
    protected void resumePlayback() {
        // Switches to communication mode only with a wired headset; without one the current mode is
        // left as it is.
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Deprecated
    private void toggleSpeaker() {
        // With a wired headset the speakerphone is turned off; otherwise it is turned on so the
        // sound comes from the loudspeaker.
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            // 切换到外放
            audioManager.setSpeakerphoneOn(true);
        }
    }

    @Override
    public void onPlayStopped() {
    }

    @Override
    protected boolean shouldKeepAlive() {
        return false;
    }

    @Override
    protected boolean isServiceEnabled() {
        return false;
    }

    private ImageView playButton;
    /**
     * Its progress is written by the polling thread, the chart cursor and the user, and every
     * change scrolls the chart through the listener set in pause.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private RelativeLayout controlBar;

    AudioManager audioManager;

    private HeadsetPlugReceiver headsetReceiver;

}
