/*
 * Runs on the Timer thread, so it only posts a FallbackShowRunnable, carrying the target and
 * bitmap it keeps, to the UI thread.
 */
package com.melnorix.talkmessage.chat.photo;

import android.graphics.Bitmap;

import java.util.TimerTask;

class FallbackShowTask extends TimerTask {

    final FallbackPreviewTarget target;
    final Bitmap bitmap;

    FallbackShowTask(FallbackPreviewTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        target.activity.runOnUiThread(new FallbackShowRunnable(this));
    }

}
