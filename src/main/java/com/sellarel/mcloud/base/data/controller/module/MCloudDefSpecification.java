package com.sellarel.mcloud.base.data.controller.module;

/**
 * 模块内置（默认）的配置。
 */
public class MCloudDefSpecification extends ModuleSpecification {
}
