/*
 * Logs a warning under the PullToRefresh tag naming a deprecated attribute and its replacement.
 */
package com.melnorix.talkmessage.widget.pulltorefresh.indicator;

import android.util.Log;

public class DeprecatedAttrWarner {

public static void warnDeprecated(String old, String replacement) {
    Log.w("PullToRefresh", "You're using the deprecated " + old + " attr, please switch over to " + replacement);
}

}
