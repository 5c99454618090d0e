/*
 * Gson target for a raw message: method, parameter types and argument strings.
 */
package com.youzan.jsbridge.parser;

import java.util.List;

/**
 * 封装JS请求结构 <p>
 */
public final class JsMessage {
    public String method;

    public List<String> paramTypes;

    public List<String> args;
}
