package com.youzan.jsbridge.handler;

/**
 * 最新的JS接口 <p>
 */
public interface NewJsHandler extends JsHandler {
}
