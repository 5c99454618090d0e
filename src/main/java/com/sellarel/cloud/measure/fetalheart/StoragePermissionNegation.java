package com.sellarel.cloud.measure.fetalheart;

class StoragePermissionNegation implements rx.functions.Func1<Boolean, Boolean> {
    final /* synthetic */ FetalHeartMeasureFragment this$0;

    StoragePermissionNegation(FetalHeartMeasureFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public Boolean call(Boolean isRecord) {
        // Inverts the flag, so true becomes false; a null input throws.
        return Boolean.valueOf(!isRecord.booleanValue());
    }
}
