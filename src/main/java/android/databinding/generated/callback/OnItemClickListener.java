package android.databinding.generated.callback;

/**
 * Generated-style callback: forwards onItemClick to its binding's _internalCallbackOnItemClick,
 * with the source id that tells the binding which view's callback fired.
 */
public final class OnItemClickListener implements com.sellarel.cloud.home.ArticleItemClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnItemClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onItemClick(android.view.View callbackArg_0, com.sellarel.mcloud.data.bean.dbtable.Articles.Article callbackArg_1) {
        mListener._internalCallbackOnItemClick(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void _internalCallbackOnItemClick(int sourceId, android.view.View callbackArg_0, com.sellarel.mcloud.data.bean.dbtable.Articles.Article callbackArg_1);
    }
}
