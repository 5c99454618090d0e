/*
 * Shows error messages from an Activity as a dialog, a custom-view Toast or a plain text Toast.
 * Most entry points check canShow and clear the previous view. Code 40002 is routed to a
 * login-invalid broadcast; other codes are resolved through CodeRegistry to a string resource and
 * placed in a CloudErrorDialogPage from registry type 19 via ErrorDialogBuilder. The static dialog
 * and view fields are shared by all callers, so a new message replaces the previous one.
 * dismissView clears them when the view is touched or when the handler message fires 2000 ms after
 * a dialog appears.
 */
package com.sellarel.cloud.dialog.error;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.exception.AppException;
import com.sellarel.cloud.dialog.DialogPageFactory;
import com.sellarel.cloud.dialog.DialogPageFactoryRegistry;
import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.R;

/**
 * 以对话框或Toast展示错误信息
 */
@SuppressLint("NewApi")
public final class ErrorDialogManager {

    /**
     * The dialog that showDialog created last, or null. Only dismissDialog resets it, so back-key
     * or outside-touch cancels leave it set until the next dismissDialog call.
     */
    private static Dialog dialog;

    /**
     * Fetched lazily from the application context by getWindowManager and then reused.
     */
    private static WindowManager windowManager;

    /**
     * Content view of the last page built here. A non-null value tells dismissView there is still
     * something to close.
     */
    private static android.view.View view;

    @Deprecated
    private static Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    dismissView();
                    break;
                case 2:
                    break;
            }
        }

    };

    private static OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dismissView();
            return false;
        }
    };

    /**
     * 取消当前正显示的对话框
     */
    private static void dismissView() {
        // With a dialog open, the dialog is dismissed; otherwise the view is removed directly from
        // the WindowManager. Failures are printed, and view is nulled in finally either way, so
        // the next show starts from a clear state.
        if (view != null) {
            try {
                if (dialog != null)
                    dismissDialog();
                else
                    getWindowManager().removeViewImmediate(view);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                view = null;
            }
        }
    }

    private static WindowManager getWindowManager() {
        if (windowManager == null)
            windowManager = (WindowManager) ApplicationCloud.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    // 抽取错误信息并格式化显示的工具化处理
    private static String formatMessage(String message, String formatArg) {
        // formatArg fills the format specifier in the message; for example, "Device %s offline"
        // with "BP" gives "Device BP offline". A message with more specifiers than arguments
        // throws MissingFormatArgumentException.
        return String.format(message, formatArg);
    }

    /**
     * 处理被踢下线，请重新登陆
     */
    private static boolean handleLoginInvalid(Context context, int errorCode) {
        // For code 40002 nothing is shown; the login-invalid broadcast is sent instead, using the
        // application context when none was given, and true tells the caller to stop. Every other
        // code returns false.
        if (errorCode == 40002) {
            if (context == null)
                context = ApplicationCloud.getInstance().getApplicationContext();
            if (context != null)
                context.sendBroadcast(new Intent("com.sellarel.cloud.defender.action_push_login_invalid"));
            return true;
        }
        return false;
    }

    /**
     * 格式化输出错误信息
     */
    public static void showMessage(Context context, String errorMessage, boolean dumpError) {
        // Only a live Activity passes. Any earlier view is cleared before a new one is built, so
        // at most one error view is tracked at a time.
        if (!canShow(context)) {
            return;
        } else {
            dismissView();
        }

        // Registry type 19 supplies the error page factory. The page it returns for argument 0
        // must be a CloudErrorDialogPage, or the cast throws.
        DialogPageFactory<?> factory = DialogPageFactoryRegistry.getFactory(19);

        ErrorDialogBuilder builder = new ErrorDialogBuilder((CloudErrorDialogPage) factory.createPage(context, 0));

        // setIcon(null) leaves the page without an icon image.
        CloudErrorDialogPage page = builder.setMessage(errorMessage).setIcon(null).build();

        view = page.getView();

        Preconditions.checkNotNull(view, "lastContentView");
        // The touch listener and the delayed message both end in dismissView, and whichever fires
        // first closes the view.
        view.setOnTouchListener(touchListener);
        showDialog(context, view);

        // 如果没有任何响应，提示信息在2000毫秒后消失。
        handler.removeMessages(1);
        // The removeMessages call above cancels a timer left by an earlier dialog. Each new dialog
        // therefore stays the full 2000 ms, instead of being closed early by the old timer.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * 将错误码转换成错误的说明性信息.并展示
     */
    public static void showErrorCodeDialog(Context context, int errorModuleCode, int errorCode, boolean dumpError) {

        if (!canShow(context)) {
            return;
        } else {
            dismissView();
        }

        // This check runs after dismissView, so for 40002 the previous message is removed and
        // nothing new appears.
        if (handleLoginInvalid(context, errorCode)) {
            return;
        }
        // lookupCode turns the module and error code pair into a string resource id, which is then
        // read with context.getString.
        int resId = CodeRegistry.getInstance().lookupCode(errorModuleCode, errorCode);

        DialogPageFactory<?> factory = DialogPageFactoryRegistry.getFactory(19);

        ErrorDialogBuilder builder = new ErrorDialogBuilder((CloudErrorDialogPage) factory.createPage(context, 0));

        CloudErrorDialogPage page = builder.setMessage(context.getString(resId)).setIcon(null).build();

        view = page.getView();

        Preconditions.checkNotNull(view, "lastContentView");
        view.setOnTouchListener(touchListener);
        showDialog(context, view);

        // 如果没有任何响应，提示信息在2000毫秒后消失。
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);

    }

    // 将错误码转换成错误的说明性信息，以Toast展示
    public static void showErrorCodeToast(Context context, int errorModuleCode, int errorCode, boolean dumpError) {

        // Code 0 counts as no error and returns before anything is cleared. showErrorCodeDialog
        // and showErrorFormatted instead look code 0 up like any other code.
        if (errorCode == 0 || !canShow(context)) {
            return;
        } else {
            dismissView();
        }

        if (handleLoginInvalid(context, errorCode)) {
            return;
        }
        int resId = CodeRegistry.getInstance().lookupCode(errorModuleCode, errorCode);

        DialogPageFactory<?> factory = DialogPageFactoryRegistry.getFactory(19);

        ErrorDialogBuilder builder = new ErrorDialogBuilder((CloudErrorDialogPage) factory.createPage(context, 0));

        CloudErrorDialogPage page = builder.setMessage(context.getString(resId)).setIcon(null).build();

        view = page.getView();
        Preconditions.checkNotNull(view, "lastContentView");

        view.setOnTouchListener(touchListener);

        // No dialog is created and no dismiss message is posted; the Toast's short duration
        // decides how long the view stays. The view is still stored in the static field.
        showToast(context, view);
    }

    // 将错误码格式化转换后显示
    public static void showErrorFormatted(Context context, int errorModuleCode, int errorCode, String formatArg) {

        if (!canShow(context)) {
            return;
        } else {
            dismissView();
        }

        if (handleLoginInvalid(context, errorCode)) {
            return;
        }

        int resId = CodeRegistry.getInstance().lookupCode(errorModuleCode, errorCode);

        // The resource string must contain the placeholder that formatArg fills.
        String errorMessage = context.getString(resId);

        // The looked-up resource text acts as the format pattern, and formatArg fills its
        // placeholder.
        String formatMessage = formatMessage(errorMessage, formatArg);

        DialogPageFactory<?> factory = DialogPageFactoryRegistry.getFactory(19);

        ErrorDialogBuilder builder = new ErrorDialogBuilder((CloudErrorDialogPage) factory.createPage(context, 0));

        CloudErrorDialogPage page = builder.setMessage(formatMessage).setIcon( null).build();

        view = page.getView();
        Preconditions.checkNotNull(view, "lastContentView");

        view.setOnTouchListener(touchListener);
        showDialog(context, view);

        // 如果没有任何响应，提示信息在2000毫秒后消失。
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);

    }

    /**
     * 展示Error，如果错误码不为0，支持被踢下线处理
     */
    public static void showError(Context context, int errorModuleCode, int errorCode) {

        // An AppException from logAndToast is printed and not rethrown, so callers need no
        // handling.
        try {
            logAndToast(context, errorModuleCode, errorCode);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    private static void logAndToast(Context context, int errorModuleCode, int errorCode) throws AppException {
        if (!canShow(context)) {
            return;
        }

        // Code 0 produces neither the broadcast nor a Toast.
        if (errorCode == 0)
            return;

        if (handleLoginInvalid(context, errorCode))
            return;

        // The application context is used for the string lookup and the Toast, after canShow has
        // already checked the Activity.
        context = context.getApplicationContext();
        int resId = CodeRegistry.getInstance().lookupCode(errorModuleCode, errorCode);
        String errorMessage = context.getString(resId);
        // The message is logged at info level under the simple class name, then shown as a short
        // text Toast.
        Log.i(ErrorDialogManager.class.getSimpleName(), errorMessage);
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭当前显示的对话框
     */
    public static void dismissDialog() {
        // dialog is nulled in finally even if dismiss throws, so the field never keeps a dialog
        // that a failed dismiss left behind.
        if (dialog != null)
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dialog = null;
            }
    }

    public static void showDialog(Context context, View view) {
        // Any exception during setup is printed rather than rethrown, so a failed show leaves
        // callers running.
        try {
            View currentContentView = view;
            Preconditions.checkNotNull(currentContentView, "view");
            // The previous dialog is closed before the field is overwritten, so only one dialog is
            // tracked.
            dismissDialog();
            dialog = new Dialog(context, R.style.dialog_translate_in);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // WRAP_CONTENT in both directions makes the dialog window size follow the page view.
            LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = LayoutParams.WRAP_CONTENT;
            attributes.height = LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(attributes);

            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, View view) {
        // A null context shows nothing, and an exception from show() is printed.
        if (context != null) {
            Toast toast = new Toast(context);
            // The Toast is centered on screen with zero x and y offset.
            toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            try {
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the error layout directly, without the page factory, and shows resId as a Toast. It
     * skips canShow, so any non-null context works, not only an Activity.
     */
    public static void showToastText(Context context, int resId) {

        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView_text = mLayoutInflater.inflate(R.layout.base_error_dialog_page, null);

        // The window-style params from createToastParams are attached to the inflated view as its
        // layout params.
        contentView_text.setLayoutParams(createToastParams());

        TextView tv_title = (TextView) contentView_text.findViewById(R.id.tv_content);
        tv_title.setText(resId);

        ErrorDialogManager.showToast(context, contentView_text);
    }

    /**
     * Centered, wrap-content params of window type TYPE_PHONE, with a translucent pixel format and
     * alpha 0.8.
     */
    private static android.view.WindowManager.LayoutParams createToastParams() {
        LayoutParams mWinParams = new LayoutParams();
        mWinParams.gravity = Gravity.CENTER;
        mWinParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWinParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWinParams.type = LayoutParams.TYPE_PHONE;
        mWinParams.format = PixelFormat.TRANSLUCENT;
        mWinParams.alpha = 0.8f;
        return mWinParams;
    }

    private static boolean canShow(Context context) {
        // Passes only a non-null Activity that is neither finishing nor destroyed; for example, an
        // application context fails the instanceof check, so the caller does nothing. isDestroyed
        // is an API 17 call, which the class-level NewApi suppression hides from lint.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return false;
        }
        return true;
    }
}
