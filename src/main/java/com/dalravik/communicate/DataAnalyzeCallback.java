package com.dalravik.communicate;

import com.dalravik.util.DataPacket;

/**
 * The caller passes this in, and it can be swapped at runtime through updateCallbacks.
 */
public interface DataAnalyzeCallback {
	public void dataAnalyze(DataPacket data); 
}
