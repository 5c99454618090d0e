package com.youzan.jsbridge.handler;

import com.youzan.jsbridge.model.LegacyJsCall;

/**
 * 旧版的JS接口 <p>
 *
 * @deprecated 已废弃，不推荐使用的JS协议
 */
@Deprecated
public interface LegacyJsHandler extends JsHandler<LegacyJsCall> {
}
