/*
 * Picker item that keeps only its display name; the id, profix and value arguments are dropped.
 */
package com.melnorix.talkmessage.utils.sequence;

import com.contrarywind.interfaces.IPickerViewData;

public class NumberItem implements IPickerViewData {
	private String name;

	public NumberItem(long id, String name, String profix, String value) {
		super();
		this.name = name;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}

	public String getName() {
		return name;
	}
}
