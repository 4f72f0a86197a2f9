/*
 * Returns the message_summary_placeholder string from the app context's resources, with no
 * arguments.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public final class PlaceholderText {

    public static String getPlaceholderText() {
        return ContextUtils.getAppContext().getString(R.string.message_summary_placeholder);
    }
}
