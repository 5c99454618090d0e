package com.sellarel.mcloud.model;

import com.sellarel.mcloud.data.bean.java.Order;

/**
 * 机能接口间的协助类
 * 
 */
public class OrderInfo {

    /**
     * 订单所属的计费类别
     */
    public Order.OrderType type;

}
