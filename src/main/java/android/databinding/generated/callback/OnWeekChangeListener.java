package android.databinding.generated.callback;

/**
 * Generated-style callback: forwards onChange to its binding's _internalCallbackOnChange, with
 * the source id that tells the binding which view's callback fired.
 */
public final class OnWeekChangeListener implements com.sellarel.cloud.home.OnChangeListener {
    final Listener mListener;
    final int mSourceId;

    public OnWeekChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onChange(android.view.View callbackArg_0, int callbackArg_1) {
        mListener._internalCallbackOnChange(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void _internalCallbackOnChange(int sourceId, android.view.View callbackArg_0, int callbackArg_1);
    }
}
