/*
 * Builds 81 picker items, where index i gets the text i + 10, so the items run from "10" to "90".
 */
package com.melnorix.talkmessage.utils.sequence;

import java.util.ArrayList;

public class NumberList {
	public static ArrayList<NumberItem> createNumberList() {
		ArrayList<NumberItem> data = new ArrayList<NumberItem>();
		for(int i = 0; i<81; i ++) {
			NumberItem item = new NumberItem(i, "" + (i + 10), "", "");
			data.add(item);
		}
		return data;
	}
}
