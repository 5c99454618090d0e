package com.sellarel.component;

import java.io.Serializable;

/**
 * An entry of a service menu: its type (the action it stands for), title, subtitle (for web
 * entries, the page address) and whether it is the selected one.
 */
public interface ServiceItemBase extends Serializable {

	int getType();

	String getTitle();

	String getSubtitle();

	boolean isSelected();
}
