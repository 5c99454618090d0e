package com.sellarel.cloud.measure.weight.mombaby;

// 收到后关闭选择宝宝页面
public class FinishEvent {
}
