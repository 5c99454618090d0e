/*
 * Serializable factory whose createFragment returns a support-library Fragment.
 */
package com.sellarel.cloud.home.model;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public interface FragmentProvider extends Serializable{

	/**
	 * 创建一个Fragment实例
	 */
	Fragment createFragment();

}
