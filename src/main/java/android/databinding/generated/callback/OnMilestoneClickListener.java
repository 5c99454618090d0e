package android.databinding.generated.callback;

/**
 * Generated-style callback: forwards onClickMilestone to its binding's
 * _internalCallbackOnClickMilestone, with the source id that tells the binding which view's
 * callback fired.
 */
public final class OnMilestoneClickListener implements com.sellarel.cloud.home.MilestoneClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnMilestoneClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClickMilestone(android.view.View callbackArg_0, com.sellarel.mcloud.data.bean.java.Milestone callbackArg_1) {
        mListener._internalCallbackOnClickMilestone(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void _internalCallbackOnClickMilestone(int sourceId, android.view.View callbackArg_0, com.sellarel.mcloud.data.bean.java.Milestone callbackArg_1);
    }
}
