/*
 * Event that carries a list of temperature items. The constructor stores the list reference
 * without copying it.
 */
package com.sellarel.cloud.measure.basebodytemperature.event;

import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;

import java.util.ArrayList;

public class TemperatureListEvent {

	public ArrayList<TemperatureListItem> items;
	public TemperatureListEvent(ArrayList<TemperatureListItem> items){
		this.items =items;
	}
}
