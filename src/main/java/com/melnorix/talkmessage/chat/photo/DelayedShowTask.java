/*
 * Timer-thread step of the delayed preview: it keeps the target and bitmap and posts a
 * DelayedShowRunnable, because views are only touched on the UI thread.
 */
package com.melnorix.talkmessage.chat.photo;

import android.graphics.Bitmap;

import java.util.TimerTask;

class DelayedShowTask extends TimerTask {

    final DelayedPreviewTarget target;
    final Bitmap bitmap;

    DelayedShowTask(DelayedPreviewTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        target.activity.runOnUiThread(new DelayedShowRunnable(this));
    }

}
