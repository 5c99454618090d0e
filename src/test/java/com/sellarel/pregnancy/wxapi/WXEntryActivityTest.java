package com.sellarel.pregnancy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.testing.Screen;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * WeChat's share callback screen, opened by WeChat through the manifest path: a shared or denied
 * answer shows the share result dialog, a cancelled one closes the screen, others leave it as it
 * is; a message WeChat asks the app to show is taken and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXEntryActivityTest {

	private static BaseResp answer(int errCode) {
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 2;
			}
		};
		resp.errCode = errCode;
		return resp;
	}

	private static WXEntryActivity screen() {
		return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
	}

	@Test
	public void aSharedAnswerShowsTheResultDialog() {
		WXEntryActivity screen = screen();
		screen.onResp(answer(BaseResp.ErrCode.ERR_OK));
		// drawn before a finger can reach it
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertFalse(screen.isFinishing());
		// a box over the dimmed screen; its button, showing its word, closes the result and the screen
		android.graphics.Point box = Screen.box(dialog);
		assertTrue(box.toString(), box.x < 360 && box.y < 640 && dialog.getWindow().isFloating()
				&& (dialog.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		Screen.tap(dialog, dialog.findViewById(R.id.fragmen_share_resule_btn));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachAnswerCodeHasItsOwnEnd() {
		WXEntryActivity cancelled = screen();
		cancelled.onResp(answer(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertTrue(cancelled.isFinishing());

		WXEntryActivity denied = screen();
		denied.onResp(answer(BaseResp.ErrCode.ERR_AUTH_DENIED));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(denied.isFinishing());

		WXEntryActivity other = screen();
		Dialog before = ShadowDialog.getLatestDialog();
		other.onResp(answer(-3));
		assertTrue(before == ShadowDialog.getLatestDialog());
		assertFalse(other.isFinishing());
	}

	@Test
	public void aDeniedShareSaysItFailedAndADoneOneThatItWasShared() {
		screen().onResp(answer(BaseResp.ErrCode.ERR_AUTH_DENIED));
		assertEquals("分享失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fragmen_share_resule_dialog_msg)).getText().toString());
		screen().onResp(answer(BaseResp.ErrCode.ERR_OK));
		assertEquals("分享成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fragmen_share_resule_dialog_msg)).getText().toString());
	}

	@Test
	public void aMessageToShowIsTakenAndTheScreenCloses() {
		WXEntryActivity screen = screen();
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage();
		req.message.description = "邀请";
		WXAppExtendObject extend = new WXAppExtendObject();
		extend.extInfo = "id=1";
		req.message.mediaObject = extend;
		screen.onReq(req);
		assertTrue(screen.isFinishing());
	}
}
