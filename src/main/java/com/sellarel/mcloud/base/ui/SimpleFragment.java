package com.sellarel.mcloud.base.ui;

/**
 * 简单实现
 */
public class SimpleFragment extends BaseFragment {
}
