package com.melnorix.talkmessage.chat.bottombar;

import android.view.View;

/**
 * Grows the record button while the finger is on it and shrinks it back on release; the
 * background ring grows further than the icon.
 */
class IconScaleAnimator {

    private static final long DURATION = 150L;

    void zoomIn(View background, View icon) {
        background.animate().scaleX(1.6f).scaleY(1.6f).setDuration(DURATION).start();
        icon.animate().scaleX(1.2f).scaleY(1.2f).setDuration(DURATION).start();
    }

    void zoomOut(View background, View icon) {
        background.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        icon.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }
}
