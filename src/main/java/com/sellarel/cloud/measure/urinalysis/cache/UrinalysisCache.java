/*
 * Supplies Urinalysis records keyed by PageKey through the shared MeasureDataProvider contract;
 * both overrides return null, so it yields neither a source list nor a packed payload.
 */
package com.sellarel.cloud.measure.urinalysis.cache;

import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.List;

public class UrinalysisCache extends MeasureDataProvider<Urinalysis, PageKey> {

    @Override
    public List<Urinalysis> getSource(int flag) {
        return null;
    }

    @Override
    public String packAdd(List<Urinalysis> source) {
        return null;

    }


}
