/*
 * Carries a baby list read from the local store, posted on the EventBus by BabyController.
 */
package com.sellarel.cloud.pregnancy.controller;

import com.sellarel.mcloud.data.bean.dbtable.Baby;

import java.util.List;

/**
 * 本地BabyList已经刷新事件，这个数据均在本地缓冲完成
 * 
 */
public class BabyListEvent {

    public List<Baby> babies;

    public BabyListEvent(List<Baby> babies) {
        this.babies = babies;
    }

}
