/*
 * Fires on the activity's shared timer 300 ms after a cached video page is built, and moves the
 * work to the UI thread through ProgressShowRunnable.
 */
package com.melnorix.talkmessage.chat.photo;

import java.util.TimerTask;

class ProgressShowTask extends TimerTask {

    final PhotosViewActivity activity;
    final PhotosViewActivity.PreviewViewHolder holder;

    ProgressShowTask(PhotosViewActivity activity, PhotosViewActivity.PreviewViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ProgressShowRunnable(this));
    }

}
