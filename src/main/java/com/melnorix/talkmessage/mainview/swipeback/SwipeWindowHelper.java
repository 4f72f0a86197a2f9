/*
 * Handler subclass providing the two slide-state queries that BaseActivity calls when it holds a
 * helper.
 */
package com.melnorix.talkmessage.mainview.swipeback;

import android.os.Handler;

public class SwipeWindowHelper extends Handler {

    public boolean isSlideFinished() {
        throw null;
    }


    public boolean isSlideInProgress() {
        throw null;
    }
}
