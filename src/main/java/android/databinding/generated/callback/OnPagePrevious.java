package android.databinding.generated.callback;

/**
 * Generated-style callback: forwards previous to its binding's _internalCallbackPrevious, with
 * the source id that tells the binding which view's callback fired.
 */
public final class OnPagePrevious implements com.sellarel.cloud.widget.OnPreviousListener {
    final Listener mListener;
    final int mSourceId;

    public OnPagePrevious(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void previous() {
        mListener._internalCallbackPrevious(mSourceId);
    }

    public interface Listener {
        void _internalCallbackPrevious(int sourceId);
    }
}
