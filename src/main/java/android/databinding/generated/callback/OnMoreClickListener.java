package android.databinding.generated.callback;

/**
 * Generated-style callback: forwards onMoreClick to its binding's _internalCallbackOnMoreClick,
 * with the source id that tells the binding which view's callback fired.
 */
public final class OnMoreClickListener implements com.sellarel.cloud.home.ArticleMoreListener {
    final Listener mListener;
    final int mSourceId;

    public OnMoreClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onMoreClick(android.view.View callbackArg_0, com.sellarel.mcloud.data.bean.dbtable.Articles callbackArg_1) {
        mListener._internalCallbackOnMoreClick(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void _internalCallbackOnMoreClick(int sourceId, android.view.View callbackArg_0, com.sellarel.mcloud.data.bean.dbtable.Articles callbackArg_1);
    }
}
