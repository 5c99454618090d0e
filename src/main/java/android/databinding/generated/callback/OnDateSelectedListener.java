package android.databinding.generated.callback;

/**
 * Generated-style callback: forwards onSelected to its binding's _internalCallbackOnSelected,
 * with the source id that tells the binding which view's callback fired.
 */
public final class OnDateSelectedListener implements com.sellarel.cloud.comp.widget.SelectListener {
    final Listener mListener;
    final int mSourceId;

    public OnDateSelectedListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onSelected(com.sellarel.cloud.comp.widget.DateSwitchView callbackArg_0) {
        mListener._internalCallbackOnSelected(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnSelected(int sourceId, com.sellarel.cloud.comp.widget.DateSwitchView callbackArg_0);
    }
}
