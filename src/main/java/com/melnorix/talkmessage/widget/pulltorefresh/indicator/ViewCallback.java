/*
 * A single callback that hands the clicked View to the implementer.
 */
package com.melnorix.talkmessage.widget.pulltorefresh.indicator;

import android.view.View;

public interface ViewCallback {
    public void onViewClick(View view);
}
