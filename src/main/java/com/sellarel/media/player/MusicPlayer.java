/*
 * Drives one MediaPlayer through a list of Media: setMedias, playNext, playPrevious and
 * random-mode completion load a track through prepareMedia, which resets the player and starts
 * asynchronous preparation, and onPrepared then sets the prepared flag and starts playback only if
 * autoPlay was set. That flag gates play, pause, seekTo, stop and getDuration, so calls made
 * before preparation finishes do nothing. When a track completes, the play mode picks what comes
 * next, and completion, error and preparation are each announced as a broadcast intent that
 * CompletedReceiver turns into listener calls.
 */
package com.sellarel.media.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.media.bean.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 封装 {@link MediaPlayer} 。认为手机设备只会有三种音频播放状态：播放中，暂停中，停止中。提供如下一系列方法：
 * <li>播放：play()</li>
 * <li>暂停: pause()</li>
 * <li>停止: stop()</li>
 * <li>播放下一首：playNext()</li>
 * <li>播放上一首：playPrevious()</li>
 * <br/><br/>
 * 
 * 播放流程说明：<br/>
 * 1. 播放请先传入一个播放列表，该列表可以是单一元素。在准备好播放元素之后，才可以允许调用{@link #play()}方法。调用 pause操作之前
 * 如果传入了一个新列表，则该方法{@link #pause()}调用无效。<br/>
 * 
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private static final String TAG = "MusicPlayer";
    private MediaPlayer player;
    /**
     * 当前索引
     */
    private int currentIndex;
    private List<Media> medias;
    private Random random;
    private PlayMode playMode;
    private Context context;
    /**
     * False from the start of prepareMedia until onPrepared, and after stop or reset; play,
     * pause, seekTo and stop do nothing while it is false, and getDuration returns 0.
     */
    private boolean prepared = false;

    /**
     * One-shot request consumed in onPrepared: it starts playback there and is cleared.
     */
    private boolean autoPlay = false;

    public MusicPlayer(Context context) {

        this.context = context;

        player = new MediaPlayer();

        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);

        medias = new ArrayList<Media>();

        this.currentIndex = -1;

        this.playMode = PlayMode.ORDER_PLAY;

        this.random = new Random();
        random.setSeed(System.currentTimeMillis());

    }

    public void reset() {
        Log.d(TAG, "exit+++");
        this.player.reset();
        this.prepared = false;
        this.currentIndex = 0;
        Log.d(TAG, "exit---");
    }

    /**
     * 准备媒体
     */
    private void prepareMedia(int index) {
        Log.d(TAG, "prepared+++");

        Log.d(TAG, "index:" + index + ",lastIndex:" + this.currentIndex);

        // Cleared first so the control methods ignore the player while it is idle or still
        // preparing.
        prepared = false;

        // Out-of-range indexes wrap, e.g. with 3 items 3 becomes 0 and -1 becomes 2; with an empty
        // list -1 stays -1 and the else branch logs it.
        this.currentIndex = normalizeIndex(index);

        this.player.reset();

        if (this.currentIndex >= 0 && this.currentIndex < medias.size()) {
            Media media = medias.get(this.currentIndex);
            if (media != null) {
                Log.d(TAG, "media info " + media.toString());
                int resId = media.getRawId();
                String path = media.getRawPath();

                try {
                    if (!TextUtils.isEmpty(path)) {
                        Log.d(TAG, "prepared with path:" + path);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        this.player.setDataSource(path);
                        // prepareAsync returns at once; the result arrives later through
                        // onPrepared or onError.
                        this.player.prepareAsync();
                    } else {
                        // Neither a path nor a resource id: the player is left idle and
                        // unprepared, and no broadcast is sent.
                        if (resId == -1) {
                            Log.w(TAG, "prepared：[INVALID]");
                            return;
                        }
                        try {
                            Log.d(TAG, "prepared with resource id:" + resId);
                            AssetFileDescriptor fileDescriptor = this.context
                                    .getResources().openRawResourceFd(resId);
                            this.player.setDataSource(
                                    fileDescriptor.getFileDescriptor(),
                                    fileDescriptor.getStartOffset(),
                                    fileDescriptor.getLength());
                            this.player.prepareAsync();
                            fileDescriptor.close();
                        } catch (Exception e) {
                            // A bad resource id is only logged; prepared stays false, so play,
                            // pause and seekTo keep being ignored.
                            Log.w(TAG, "resource id:" + resId + " is invalid");
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "no valid resource");
                    e.printStackTrace();
                    return;
                }
                Log.d(TAG, "prepared---");
            }
        } else {
            Log.e(TAG,
                    "error index:" + index + ",lastIndex:" + this.currentIndex
                            + ",media list:" + medias.size());
        }
    }

    private void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    /**
     * 播放媒体
     */
    public void play() {
        Log.d(TAG, "play+++");

        if (this.prepared == true) {
            Log.d(TAG, "current index:" + this.currentIndex);
            if (!player.isPlaying()) {
                this.player.start();
            }
            Log.d(TAG, "play---");
        }
    }

    /*
     * 播放跳到指定进度
     */
    public void seekTo(int msec) {
        if (this.prepared == true) {
            Log.d(TAG, "seekto:" + msec + ",total:" + getDuration());
            this.player.seekTo(msec);
        }
    }

    /**
     * 暂停媒体
     */
    public void pause() {
        Log.d(TAG, "pause+++");
        if (this.prepared == true) {
            if (player.isPlaying()) {
                this.player.pause();
            }
            Log.d(TAG, "pause---");
        }

    }

    /**
     * 上一首
     */
    public void playPrevious() {
        Log.d(TAG, "playPre+++");

        Log.d(TAG, "playPre last index:" + this.currentIndex);

        // Wraps from the first entry to the last and ignores the play mode; autoPlay is set before
        // prepareMedia so it is in place when onPrepared fires.
        this.currentIndex--;
        this.currentIndex = normalizeIndex(this.currentIndex);
        this.autoPlay = true;// 准备完成之后立即播放
        prepareMedia(this.currentIndex);

        Log.d(TAG, "playPre---");
    }

    /**
     * 下一首
     */
    public void playNext() {
        Log.d(TAG, "playNext+++");

        Log.d(TAG, "playNext last index:" + this.currentIndex);

        this.currentIndex = this.currentIndex + 1;
        // A null mode is treated as ORDER_PLAY and stored so later calls see it.
        if (this.playMode == null) {
            this.playMode = PlayMode.ORDER_PLAY;
        }
        switch (this.playMode) {
            case ORDER_PLAY:
            case SINGLE_PLAY:
                // Past the end in these modes the list is finished: with 3 items, index 2 becomes
                // 3, so entry 0 is prepared but not started. Within range, control falls through
                // to default.
                if (this.currentIndex >= medias.size()) {
                    Log.d(TAG, "play finish");
                    this.currentIndex = 0;
                    prepareMedia(this.currentIndex);
                    this.autoPlay = false;
                    break;
                }
            default:
                // Other modes wrap, so ORDER_LOOP_PLAY goes from the last entry back to 0 and
                // keeps playing; RANDOM_PLAY and SINGLE_LOOP_PLAY also just step forward here.
                this.currentIndex = normalizeIndex(this.currentIndex);
                this.autoPlay = true;// 准备完成之后立即播放
                prepareMedia(this.currentIndex);
                Log.d(TAG, "playNext---");
                break;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        Log.d(TAG, "stop+++");
        if (this.prepared == true) {
            // A stopped MediaPlayer must be prepared again before it can start, hence prepared is
            // cleared; only a later prepareMedia call makes it playable again.
            this.player.stop();
            this.prepared = false;
            Log.d(TAG, "stop---");
        }
    }

    /**
     * 释放播放器，之后不可再用
     */
    public void release() {
        this.player.release();
    }

    /**
     * 获取播放进度
     */
    public int getCurrentPosition() {
        // Unlike getDuration this is not gated by prepared and asks the player directly.
        return player.getCurrentPosition();
    }

    /**
     * 获取当前媒体长度，未准备好时返回0
     */
    public int getDuration() {
        return this.prepared == false ? 0 : this.player.getDuration();
    }

    /**
     * 设置媒体列表并准备第一首，autoPlay为true时准备完成后自动播放；传入null或空列表则清空列表。
     *
     */
    public void setMedias(List<Media> medias, boolean autoPlay) {
        Log.d(TAG, "set medias+++");
        // A null or empty list only clears the list and index; the player keeps whatever track it
        // had prepared.
        if (medias == null) {
            this.medias.clear();
            this.currentIndex = -1;
        } else {
            // The caller's list object itself is kept, so later changes to it change what is
            // played and what normalizeIndex wraps against.
            this.medias = medias;
            if (this.medias.size() == 0) {
                this.medias.clear();
                this.currentIndex = -1;
            } else {
                prepareMedia(0);// 准备第一首
                // autoPlay is assigned after preparation starts; onPrepared reads it once
                // preparing completes.
                this.autoPlay = autoPlay;
                Log.d(TAG, "set medias---");
            }
        }
    }

    /**
     * 播放中的媒体下标
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 设置播放模式
     *
     */
    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // An error during playback re-prepares the same entry; one while preparing leaves it
        // unprepared, since preparing it again would fail again. Returning true marks the error
        // as handled, so MediaPlayer does not also call onCompletion.
        if (this.prepared) {
            // The re-prepare keeps autoPlay as it is, so the entry is prepared again but not
            // restarted unless a start was still pending.
            prepareMedia(this.currentIndex);
        }

        // 发送广播
        sendBroadcast("android.intent.action.errorAction");
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion+++");

        // 发送广播
        sendBroadcast("android.intent.action.completeAction");

        // 避免播放模式为空时switch抛出空指针异常
        if (this.playMode == null) {
            this.playMode = PlayMode.ORDER_PLAY;
        }
        Log.d(TAG, "play mode:" + this.playMode);
        // Example with 3 items at index 2: ORDER_PLAY prepares entry 0 and stops, ORDER_LOOP_PLAY
        // prepares and plays entry 0, SINGLE_LOOP_PLAY restarts entry 2 from the start, and
        // SINGLE_PLAY leaves entry 2 finished but still prepared.
        switch (this.playMode) {
            case ORDER_PLAY:
            case ORDER_LOOP_PLAY:
                playNext();
                break;
            case SINGLE_LOOP_PLAY:
                this.player.start();
                break;
            case RANDOM_PLAY:
                // The random pick may repeat the current entry; with an empty list it is -1 and
                // prepareMedia only logs an error.
                this.currentIndex = normalizeIndex(randomIndex());
                this.autoPlay = true;
                prepareMedia(this.currentIndex);
                break;
            case SINGLE_PLAY:
                Log.d(TAG, "SINGLE_PLAY complete");
                break;
        }
        Log.d(TAG, "onCompletion---");
    }


    /**
     * <li>负数转化为 size()-1</li>
     * <li>超过size() -1转化为 0</li>
     */
    private int normalizeIndex(int index) {
        // Wraps by one step, not by modulo: with 3 items, -5 becomes 2 and 7 becomes 0.
        if (index < 0) {
            index = this.medias.size() - 1;
        }

        if (index >= this.medias.size()) {
            index = 0;
        }

        return index;
    }

    /**
     * 随机播放的下一首，列表为空时返回-1
     */
    private int randomIndex() {

        int size = medias.size();
        if (size == 0) {
            return -1;
        } else {
            // nextInt can be negative and % keeps the sign, so abs maps the result into 0 to
            // size-1; e.g. size 5 and -7 give -2, then 2.
            int index = this.random.nextInt() % size;
            return Math.abs(index);

        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared+++");
        this.prepared = true;

        // 发送广播
        sendBroadcast("android.intent.action.preparedAction");

        if (autoPlay) {
            mp.start();
            autoPlay = false;
        }
        Log.d(TAG, "onPrepared---");

    }
}
