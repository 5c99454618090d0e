/*
 * Couples a result page to a ServiceManager it owns and to the single ListenerHolder slot. onStart
 * registers the page and binds, creating the manager on first use, onStop stops playback unless
 * kept alive and frees the slot, and onDestroy unbinds. Every wrapper checks for a null manager,
 * so after releaseService, or when isServiceEnabled is false, playback calls do nothing and
 * queries return 0 or false.
 */
package com.sellarel.cloud.base;

import android.content.Context;
import android.media.AudioManager;

import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.media.bean.Media;
import com.sellarel.media.broad.ListenerHolder;
import com.sellarel.media.broad.PlaybackListener;
import com.sellarel.media.listener.ServiceConnect;
import com.sellarel.media.service.ServiceManager;

import java.util.List;

/**
 * 带语音播报（或录音回放）的测量结果页的基类。页面开始时绑定播放服务（MediaPlayerService），
 * 服务连上后载入getMediaList()给出的音频并调用resumePlayback()，由子类决定是否自动播放；
 * 播放结束、出错或准备完成经广播回到onCompleted()/error()/onPrepared()。
 * 页面停止时，除非shouldKeepAlive()，播放即停止；页面销毁时解除绑定。
 *
 * @param <P> 测量代理
 */
public abstract class MediaPlayFragment<P extends AbstractMeasureProxy<?>> extends MeasureGenericFragment<P> implements ServiceConnect, PlaybackListener {

	private ServiceManager serviceManager;

	/** 要播放的音频 */
	protected abstract List<Media> getMediaList();

	/** 离开页面后是否继续播放 */
	protected boolean shouldKeepAlive() {
		return false;
	}

	/** 是否使用播放服务 */
	protected boolean isServiceEnabled() {
		return true;
	}

	/**
	 * 播放服务连上、音频已载入后调用；默认立即播放。
	 */
	protected void resumePlayback() {
		startPlayback();
	}

	/** 播放停止后调用 */
	public void onPlayStopped() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// ListenerHolder.listener is one static slot, so the most recently started page receives
		// the playback broadcasts.
		ListenerHolder.listener = this;
		if (isServiceEnabled()) {
			// The manager is created once and reused across stop and start; only releaseService
			// clears it.
			if (serviceManager == null) {
				serviceManager = new ServiceManager(getActivity());
				serviceManager.setListener(this);
			}
			serviceManager.bindService();
		}
	}

	@Override
	public void onStop() {
		if (!shouldKeepAlive()) {
			stopPlayback();
		}
		// The slot is cleared only if it still holds this page, since the next page's onStart may
		// already have taken it.
		if (ListenerHolder.listener == this) {
			ListenerHolder.listener = null;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		releaseService();
		super.onDestroy();
	}

	/**
	 * 解除与播放服务的绑定（页面销毁、releaseResources时）。
	 */
	protected void releaseService() {
		if (serviceManager != null) {
			serviceManager.unbindService();
			// Nulling the field makes the next onStart build a fresh manager and turns later
			// playback calls into no-ops.
			serviceManager = null;
		}
	}

	/**
	 * 播放服务已连上：载入音频，交给resumePlayback()。
	 */
	@Override
	public void pause() {
		// Media are loaded with autoplay off on each connection, so resumePlayback alone decides
		// whether to start.
		setMediaList(getMediaList());
		resumePlayback();
	}

	/** 载入音频（不自动播放） */
	protected void setMediaList(List<Media> medias) {
		if (serviceManager != null && medias != null) {
			serviceManager.loadMedia(medias, false);
		}
	}

	protected void startPlayback() {
		if (serviceManager != null) {
			serviceManager.play();
		}
	}

	protected void stopPlayback() {
		// onPlayStopped fires only when something was playing, so stopping an idle player raises
		// no callback.
		if (serviceManager != null && serviceManager.isPlaying()) {
			serviceManager.stop();
			onPlayStopped();
		}
	}

	/**
	 * 释放播放：停止播放并解除与播放服务的绑定（保存结果、离开测量之前）。
	 */
	protected void releaseResources() {
		stopPlayback();
		releaseService();
	}

	/**
	 * 用户删除了本页面的结果：停止播放。
	 */
	public void onDeleteFromUser() {
		stopPlayback();
	}

	/**
	 * 放弃本次测量即删除本页面的结果（onDeleteFromUser）。
	 */
	@Override
	public void onDiscardMeasure() {
		onDeleteFromUser();
	}

	/** 当前音频的时长（毫秒） */
	protected int getDuration() {
		// 0 when no manager is bound.
		return serviceManager == null ? 0 : serviceManager.getDuration();
	}

	/** 切换外放（true）或听筒/耳机（false） */
	protected void setSpeakerphoneOn(boolean on) {
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(on);
	}

	/** 正在播放 */
	protected boolean isPlaying() {
		return serviceManager != null && serviceManager.isPlaying();
	}

	/** 从当前位置播放（ServiceManager.pause()交给播放器的play()） */
	protected void playService() {
		if (serviceManager != null) {
			serviceManager.pause();
		}
	}

	/** 暂停（ServiceManager.stop()交给播放器的pause()） */
	protected void pauseService() {
		if (serviceManager != null) {
			serviceManager.stop();
		}
	}

	/** 跳到msec毫秒处（ServiceManager.playIndex()交给播放器的seekTo()） */
	protected void seekTo(int msec) {
		if (serviceManager != null) {
			serviceManager.playIndex(msec);
		}
	}

	/** 当前播放位置（毫秒） */
	protected int getCurPosition() {
		return serviceManager == null ? 0 : serviceManager.getPosition();
	}

	@Override
	public void onCompleted() {
		onPlayStopped();
	}

	@Override
	public void onPrepared() {
	}

	@Override
	public void error() {
		onPlayStopped();
	}
}
