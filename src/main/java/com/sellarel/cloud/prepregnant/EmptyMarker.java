package com.sellarel.cloud.prepregnant;

/**
 * 空标记
 */
interface EmptyMarker {

}
