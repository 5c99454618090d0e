/*
 * Marker event with no data; TemperatureListAdapter posts it once its last item is removed.
 */
package com.sellarel.cloud.measure.basebodytemperature.event;

public class EmptyListEvent {
}
