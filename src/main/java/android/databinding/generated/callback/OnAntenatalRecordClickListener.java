package android.databinding.generated.callback;

/**
 * Generated-style callback: forwards OnAntenatalRecordClick to its binding's
 * _internalCallbackOnAntenatalRecordClick, with the source id that tells the binding which view's
 * callback fired.
 */
public final class OnAntenatalRecordClickListener implements com.sellarel.cloud.home.AntenatalRecordClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnAntenatalRecordClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void OnAntenatalRecordClick(android.view.View callbackArg_0, com.sellarel.cloud.home.model.Notice callbackArg_1) {
        mListener._internalCallbackOnAntenatalRecordClick(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void _internalCallbackOnAntenatalRecordClick(int sourceId, android.view.View callbackArg_0, com.sellarel.cloud.home.model.Notice callbackArg_1);
    }
}
