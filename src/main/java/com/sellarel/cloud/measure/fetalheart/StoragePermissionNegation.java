/*
 * Rx function returning the negation of its Boolean argument; a null argument throws
 * NullPointerException when unboxed by booleanValue.
 */
package com.sellarel.cloud.measure.fetalheart;

class StoragePermissionNegation implements rx.functions.Func1<Boolean, Boolean> {
    final FetalHeartMeasureFragment fragment;

    StoragePermissionNegation(FetalHeartMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean call(Boolean isRecord) {
        return Boolean.valueOf(!isRecord.booleanValue());
    }
}
