/*
 * Pairs a BaseFragment held in media with a path string.
 */
package com.sellarel.service.adapter;

import com.sellarel.mcloud.base.ui.BaseFragment;

public class Attachment {

    public BaseFragment media;

    public String path;


}
