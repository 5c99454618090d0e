/*
 * Contract for a measurement guide: three URLs, plus the calls that open the video or picture
 * guide and reset the measurement. It is Serializable so it can travel as an Intent extra.
 */
package com.sellarel.cloud.base.controller.module.measure;

import android.content.Context;

import java.io.Serializable;

/**
 * 测量引导的来源：引导图片、引导视频与知识页的地址，以及打开引导页的入口。
 * MeasureGuideActivity以Serializable额外参数接收它。
 */
public interface GuideSource extends Serializable {

	/** 打开视频引导（非wifi时先确认） */
	void showGuide(Context context);

	/** 打开图片引导 */
	void showPictureGuide(Context context);

	String getPictureUrl();

	String getVideoUrl();

	String getKnowledgeUrl();

	/** 引导页关闭后，测量恢复初始状态 */
	void onReset();
}
