package com.sellarel.mcloud.base.data.controller;

/**
 * 主题Host,包括代理和管理器
 */
interface ControllerHost {

}
