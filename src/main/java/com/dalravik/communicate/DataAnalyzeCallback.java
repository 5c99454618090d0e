/*
 * Receives an AnalyzeResult; the manager passes it to each MeasureDevice it creates.
 */
package com.dalravik.communicate;

import com.dalravik.core.AnalyzeResult;

public interface DataAnalyzeCallback {
	public void dataAnalyze(AnalyzeResult data); 
}
