/*
 * Shows a finished fetal heart measurement and lets the user review, play back, save or discard
 * it. onActivityCreated reads a FetalHeart record from the arguments, then fills in the status,
 * average and first heart rate and builds a scrollable rate chart. Playback runs through the
 * MediaPlayFragment base. While the fragment is visible and playing, a background thread posts the
 * play position every 50 ms to progressHandler, which moves the seek bar; the listener installed
 * in pause() then scrolls the chart and updates the time text. The back button, leaving the page
 * and re-recording all discard the record through FetalHeartResultController.retest, while
 * completing saves it through saveResult and opens the detail page on success.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.MediaPlayFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.TextChangeWatcher;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.RefuseMeausreFetalDialogActivity;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartResultController;
import com.sellarel.cloud.measure.fetalheart.widget.CursorListener;
import com.sellarel.cloud.measure.fetalheart.widget.FetalHeartRateDetailsChart;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.chart.SlideEvent;
import com.sellarel.component.chart.SlideListener;
import com.sellarel.component.chart.ChartView;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.media.bean.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by MeasureActivity, because onAttach casts the activity to that type and a
 * different host throws ClassCastException.
 */
public class FetalHeartMeasureFragment2 extends MediaPlayFragment
        implements View.OnClickListener {
    private LinearLayout completeLayout;
    private LinearLayout recordLayout;
    private TextView statusText;
    TextView heartRateText;
    private CleanableEditText readmeEdit;
    private TextView avgText;

    private FrameLayout chartContainer;
    private ImageView playButton;

    /**
     * Replaced in onActivityCreated by the record passed in the arguments under FetalHeart's class
     * name; this default instance only covers calls made before that.
     */
    FetalHeart fetalHeart = new FetalHeart();
    private FetalHeartResultController manager;

    FetalHeartRateDetailsChart detailsChart;

    SeekBar seekBar;
    TextView currentTimeText;
    private TextView totalTimeText;
    // 已收到测量结果
    private boolean resultReady = false;

    /**
     * Set in onAttach; used to switch pages after a re-record and to report a save.
     */
    MeasureActivity measureActivity;


    @Override
    protected boolean shouldKeepAlive() {
        return false;
    }

    @Override
    protected void releaseService() {
        Logger.trace("robot", "unLaunchComponent->" + getClass().getSimpleName());
    }


    // 播放时定时把当前播放位置发给 progressHandler，页面销毁时（onDestroy）结束
    private Thread pollThread = new Thread() {
        @Override
        public void run() {
            // The loop runs until onDestroy interrupts the thread, and it only posts while the
            // fragment is visible and playing.
            while (!isInterrupted()) {
                if (isVisible()) {
                    if (isPlaying()) {
                        if (progressHandler == null) {
                            continue;
                        }
                        // The position travels in msg.what so that progressHandler, not this
                        // background thread, touches the seek bar.
                        Message msg = progressHandler.obtainMessage();
                        msg.what = getCurPosition();
                        msg.sendToTarget();
                    }
                    try {
                        // 50 ms gives about 20 position updates per second; an interrupt during
                        // the sleep ends the thread.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    };


    @Override
    protected List<Media> getMediaList() {
        List<Media> mediaList = new ArrayList<Media>();
        Media media = new Media();
        media.setRawPath(fetalHeart.getWavAddress());
        mediaList.add(media);
        return mediaList;
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        LayoutParams layout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_measure,
                null);
        TextView title = (TextView) customView.findViewById(R.id.measure_mTitle);
        if (getProxy().getContact() != null) {
            title.setText(getProxy().getContact().getDisplayName());
        }
        ImageButton exit = (ImageButton) customView.findViewById(R.id.measure_back);
        exit.setImageResource(R.drawable.measure_actionbar_del);
        exit.setOnClickListener(this);
        actionBar.setCustomView(customView, layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (isVisible()) {
            seekBar.setMax(getDuration());
            seekBar.setClickable(false);
            seekBar.setProgress(0);
            totalTimeText.setText(DateUtils.formatDuration(getDuration()));
            refreshPlayButton();
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        if (!isDetached()) {
            currentTimeText.setText(DateUtils.formatDuration(0));
            seekBar.setMax(getDuration());
            seekBar.setProgress(0);
            setSpeakerphone(true);
        }
    }

    @Override
    public void error() {
        super.error();
        if (!isDetached()) {
            currentTimeText.setText(DateUtils.formatDuration(0));
            seekBar.setMax(0);
            seekBar.setProgress(0);

            setSpeakerphone(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
        manager = new FetalHeartResultController();
        pollThread.start();
        /**
         * 监听耳机插拔
         */
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver(this);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            getActivity().registerReceiver(headsetReceiver, intentFilter);
        }

        /**
         * 根据是否插入耳机设置audioManager的模式
         */
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // A wired headset puts audio into MODE_IN_COMMUNICATION; otherwise MODE_NORMAL is used.
        // onDestroy always restores MODE_NORMAL.
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    AudioManager audioManager;

    @Override
    public void onDestroy() {

        if (headsetReceiver != null) {
            getActivity().unregisterReceiver(headsetReceiver);
        }
        ApplicationCloud.isMeasuring = false;
        pollThread.interrupt();

        audioManager.setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.uc_fetal_heart_measure_result_fragment, container, false);
        completeLayout = (LinearLayout) view.findViewById(R.id.complete_LL);
        recordLayout = (LinearLayout) view.findViewById(R.id.recorde_LL);
        statusText = (TextView) view.findViewById(R.id.fh_result_statusText);
        heartRateText = (TextView) view.findViewById(R.id.fh_result_value_heartRate);
        readmeEdit = (CleanableEditText) view.findViewById(R.id.fh_result_readme);
        avgText = (TextView) view.findViewById(R.id.fh_result_avgText);

        chartContainer = (FrameLayout) view.findViewById(R.id.fh_result_chart_container);
        playButton = (ImageView) view.findViewById(R.id.fh_result_play);

        seekBar = (SeekBar) view.findViewById(R.id.fh_result_seekbar);
        currentTimeText = (TextView) view.findViewById(R.id.fh_result_currentTimeText);
        totalTimeText = (TextView) view.findViewById(R.id.fh_result_totalTimeText);
        bindListeners();
        return view;
    }

    private HeadsetReceiver headsetReceiver;

    /**
     * Runs on the thread that creates the fragment. Its setProgress call reaches the seek bar
     * listener with fromUser false, so polling never seeks the player back.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDetached()) {
                seekBar.setProgress(msg.what);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fetalHeart = (FetalHeart) getArguments().getSerializable(FetalHeart.class.getName());
        if (fetalHeart != null) {
            avgText.setText(fetalHeart.getAvgFetalDisplay(getActivity()));
            refreshStatusText();
            bindListeners();

            hasService();

            // Each packed entry holds two 16-bit halves. The first entry supplies the initial rate
            // only when its high half is 0 and its low half is not. For example, 0x00000082 gives
            // 130, while 0x00010082 keeps the placeholder string.
            List<Integer> lists = fetalHeart.getPackFetalHeartRate();
            String hr = getResources().getString(R.string.fetalheart_initial_value);
            // 默认要去wave的第一个有效值
            if (lists != null && lists.size() > 0) {
                int value1 = (lists.get(0) >> 16);
                int value2 = lists.get(0) & 0x0000ffff;
                if (value1 == 0 && value2 != 0) {
                    hr = "" + value2;
                }
            }
            heartRateText.setText(hr);

            // 胎心控制最大秒数
            long temp = fetalHeart.getRecordEndTime() - fetalHeart.getRecordBeginTime();
            temp = temp / 1000;
            if (temp >= 899) {
                RefuseMeausreFetalDialogActivity.start(getActivity(),
                        RefuseMeausreFetalDialogActivity.maxMeasureDurationType);
            }
        }
    }


    /**
     * Builds the chart from the same packed rates. Sliding the chart is tied to playback, and the
     * chart cursor drives the heart rate text and the seek bar.
     */
    private void hasService() {
        detailsChart = new FetalHeartRateDetailsChart(getActivity());
        detailsChart.setPlain(false);
        detailsChart.setValues(fetalHeart.getPackFetalHeartRate());
        ChartView chartView = detailsChart.createChart();
        chartView.setSlideListener(new SlideListener() {
            // 滑动开始时暂停了播放，松手后继续播放
            private boolean pausedBySlide;

            @Override
            public void onSlideStart(SlideEvent event) {
                // Only pauses when something is playing, and records that in pausedBySlide so that
                // onSlideEnd resumes only playback this slide stopped.
                if (isPlaying()) {
                    pausedBySlide = true;
                    pauseService();
                    refreshPlayButton();
                }
            }

            @Override
            public void onSlideEnd() {
                if (pausedBySlide) {
                    pausedBySlide = false;
                    playService();
                    refreshPlayButton();
                }

                // After the slide, the player seeks to the seek bar position, which onTimeChanged
                // has been updating during the slide.
                if (seekBar.getProgress() >= 0) {
                    seekTo(seekBar.getProgress());
                }
            }
        });

        chartContainer.addView(chartView);
        detailsChart.setListener(new CursorListener() {

            @Override
            public void onValueChanged(int value) {
                if (getActivity() != null && isVisible()) {
                    heartRateText.setText(fetalHeart.getValueDislay(getActivity(), value));
                }
            }

            @Override
            public void onTimeChanged(int timeInSeconds) {
                // Only moves the seek bar when there is a recording path; seconds become
                // milliseconds, for example 12 becomes 12000.
                if (fetalHeart.getWavAddress() != null && !fetalHeart.getWavAddress().equals("")) {
                    seekBar.setProgress(timeInSeconds * 1000);
                }
            }
        });
    }

    @Override
    public void onLeave() {
        super.onLeave();
        clearSavedData();
    }

    private void clearSavedData() {
        Logger.trace(getClass().getSimpleName(), ">>>#用户返回或者重测，删除原先保存的数据");
        manager.retest(fetalHeart);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.recorde_LL:
                clearSavedData();
                // resultReady is set by handleMessage. It decides whether re-recording opens the
                // measure page afresh or returns to the measurement in progress.
                if (resultReady) {
                    measureActivity.showMeasurePage((Bundle) null);
                } else {
                    measureActivity.returnToMeasure((Bundle) null);
                }
                break;
            case R.id.complete_LL:
                // Saving from the complete button waits for the user to confirm in the dialog.
                ActionConfirmDialog.show("ft_measure_bottom_completeLL", new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        saveMeasure();
                    }
                });
                break;
            case R.id.fh_result_play:
                // 非调试模式下，录音文件路径为空或没有扩展名时不能播放
                if (!AppConfig.DEBUG
                        && (fetalHeart.getWavAddress() == null
                        || fetalHeart.getWavAddress().equals("") || !fetalHeart
                        .getWavAddress().contains("."))) {
                    ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 11305, true);
                } else {
                    // Toggles playback, then redraws the button so its image matches the new
                    // state.
                    if (isPlaying()) {
                        pauseService();
                    } else {
                        playService();
                    }
                    refreshPlayButton();
                }
                break;
            case R.id.measure_back:
               goBack();
                break;
            // Saves directly, without the confirmation dialog used by the complete button.
            case R.id.menu_icon:
                saveMeasure();
                break;
            default:
                break;
        }
    }

    /**
     * Only swaps the play button image: true shows the play image and false shows the other one.
     * Callers pass true whenever playback stops or the page goes to the background.
     */
    private void setSpeakerphone(boolean isSpeakerPhone) {
        if (isSpeakerPhone) {
            playButton.setBackgroundResource(R.drawable.udetection_play);
        } else {
            playButton.setBackgroundResource(R.drawable.udetection_doorbell);
        }
    }

    /**
     * The button image follows the player state, so call this after every play or pause.
     */
    final void refreshPlayButton() {
        if (isPlaying()) {
            playButton.setBackgroundResource(R.drawable.udetection_doorbell);
        } else {
            playButton.setBackgroundResource(R.drawable.udetection_play);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setSpeakerphone(true);
    }

    @Override
    public void pause() {
        setMediaList(getMediaList());
        seekBar.setMax(getDuration());
        seekBar.setClickable(false);
        seekBar.setProgress(0);
        totalTimeText.setText(DateUtils.formatDuration(getDuration()));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag seeks the player. Calls from the handler and the chart arrive
                // with fromUser false, which avoids a seek loop. Progress is in milliseconds, so
                // 65400 scrolls the chart to second 65 and formats the time text from 65400.
                if (fromUser) {
                    seekTo(progress);
                }
                seekBar.setProgress(progress);
                if (detailsChart != null) {
                    detailsChart.scrollTo(progress / 1000);
                }
                currentTimeText.setText(DateUtils.formatDuration(progress));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        setSpeakerphone(true);
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.trace(getClass().getSimpleName(), ">>>#the result of fetalheart:" + msg.what + "--"
                + (String) msg.obj);
        switch (msg.what) {
            case 512:
                switch (msg.arg1) {
                    case 1007:
                        resultReady = true;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs from both onCreateView and onActivityCreated. The text watcher on the note field is
     * added on each call.
     */
    private void bindListeners() {
        completeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        readmeEdit.addTextChangedListener(new TextChangeWatcher(getActivity(), readmeEdit));
    }

    private void refreshStatusText() {
        // The text depends only on the record's health flag.
        if (!fetalHeart.isHealthState()) {
            statusText.setText(getString(R.string.measure_fetal_abnormal));
        } else {
            statusText.setText(getString(R.string.measure_fetal_normal));
        }
    }

    /**
     * The trimmed note is copied into the record, and the current account is given to the
     * controller before saveResult. The callback ignores events once the activity is gone.
     * onMeasureSaved is called as soon as saveResult returns, not from the callback.
     */
    final void saveMeasure() {
        // 用户保存测量时输入的备注信息
        fetalHeart.setReadme(readmeEdit.getText().toString().trim());
        manager.setAccount(AccountProxy.getInstance().getCurrentAccount());
        manager.saveResult(getProxy().getContact(), fetalHeart, new TaskCallback() {

            @Override
            public void onTaskEvent(int taskEvent, Object obj) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    switch (taskEvent) {
                        case 11613:
                            // Shows the error dialog when the save callback reports event 11613.
                            ErrorDialogManager.showError(measureActivity,
                                    13, 11451);
                            break;
                        case 11615:
                            // Opens the detail page when the save callback reports event 11615.
                            openDetail(fetalHeart.getMeasureUID());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        measureActivity.onMeasureSaved();
    }

    // 打開測量詳情頁面
    private void openDetail(String id) {
        // The contact is stored under "key_cp" before the detail page opens. The measure activity
        // then finishes, so the detail page replaces it.
        TemporaryData.save("key_cp", getProxy().getContact());
        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FH)
                .toSingleDetail(getActivity(), id, false);
        getActivity().finish();
    }

    @Override
    public void goBack() {
        clearSavedData();
        getActivity().finish();
    }
}
