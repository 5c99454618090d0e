/*
 * Plain data for one stage row: label, pregnancy flag and owning adapter.
 */
package com.sellarel.cloud.pregnancy.adapter;

public class StageItem {
	final AdapterSetStage owner;
	boolean pregnant;
	String label;

	protected StageItem(AdapterSetStage owner) {
		this.owner = owner;
	}
}
