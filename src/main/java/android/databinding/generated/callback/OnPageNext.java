package android.databinding.generated.callback;

/**
 * Generated-style callback: forwards next to its binding's _internalCallbackNext, with the source
 * id that tells the binding which view's callback fired.
 */
public final class OnPageNext implements com.sellarel.cloud.widget.OnNextListener {
    final Listener mListener;
    final int mSourceId;

    public OnPageNext(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void next() {
        mListener._internalCallbackNext(mSourceId);
    }

    public interface Listener {
        void _internalCallbackNext(int sourceId);
    }
}
