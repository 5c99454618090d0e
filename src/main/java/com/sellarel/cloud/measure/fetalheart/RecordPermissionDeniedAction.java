package com.sellarel.cloud.measure.fetalheart;

class RecordPermissionDeniedAction implements rx.functions.Action1<Boolean> {
    final /* synthetic */ FetalHeartMeasureFragment this$0;

    RecordPermissionDeniedAction(FetalHeartMeasureFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void call(Boolean errorShown) {
        // Closes the host activity whatever value it is given.
        this.this$0.getActivity().finish();
    }
}
