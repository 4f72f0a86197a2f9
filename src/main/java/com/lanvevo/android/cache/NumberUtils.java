/*
 * Rounds a double to the nearest int with halves going away from zero, so 2.5 gives 3 and -2.5
 * gives -3.
 */
package com.lanvevo.android.cache;

import java.math.BigDecimal;

public class NumberUtils {
	public static int roundToInt(double val) {
		BigDecimal bd = new BigDecimal(val);
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
		return bd.intValue();
	}
}
