package com.youzan.jsbridge.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.youzan.jsbridge.model.LegacyJsCall;
import com.youzan.jsbridge.model.NewJsMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The JS bridge's message parse: a page's call is taken only with a String first parameter; its
 * first argument is read as the new protocol (a "method" name) or as the legacy one (callback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsMethodParserTest {

	private final JsMethodParser parser = new JsMethodParser();

	@Test
	public void aCallWithAStringParameterIsReadAsTheNewProtocol() {
		JsMessage message = parser.parseMessage(
				"{\"method\":\"call\",\"paramTypes\":[\"string\"],\"args\":[\"{\\\"method\\\":\\\"getUserInfo\\\",\\\"params\\\":{}}\"]}");
		assertEquals("call", message.method);
		NewJsMethod method = parser.parseNewMethod(message);
		assertEquals("getUserInfo", method.getMethodName());
	}

	@Test
	public void aCallWithoutAStringFirstParameterIsRefused() {
		assertNull(parser.parseMessage("{\"method\":\"call\",\"paramTypes\":[\"int\"],\"args\":[\"1\"]}"));
		assertNull(parser.parseMessage("{\"method\":\"call\",\"args\":[\"1\"]}"));
	}

	@Test
	public void anArgumentWithoutAMethodNameIsNoNewCallButALegacyOneWithItsCallback() {
		JsMessage message = parser.parseMessage(
				"{\"method\":\"doAction\",\"paramTypes\":[\"String\"],\"args\":[\"{\\\"callback\\\":\\\"cb_7\\\"}\"]}");
		assertNull(parser.parseNewMethod(message));
		LegacyJsCall legacy = parser.toLegacyCall(message);
		assertEquals("doAction", legacy.getMethodName());
		assertEquals("cb_7", legacy.callback);
	}
}
