/*
 * Record-list cache of ElectroCardioGram items keyed by PageKey; read is the hook that returns the
 * records for a requested page window.
 */
package com.sellarel.cloud.measure.electrocardio.reader;

import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.data.bean.dbtable.ElectroCardioGram;

import java.util.List;

public class EcgDataReader extends RecordListCache<ElectroCardioGram, PageKey> {

	@Override
	public List<ElectroCardioGram> read(PageWindow<PageKey> pageWindow) {
		return null;
	}

}
