/*
 * On the UI thread, shows the page's progress bar with its retry icon and records it as
 * loadingProgressBar so that closing the preview hides it again.
 */
package com.melnorix.talkmessage.chat.photo;

import android.view.View;

class ProgressShowRunnable implements Runnable {

    final ProgressShowTask task;

    ProgressShowRunnable(ProgressShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.holder.progressBar != null) {
            task.holder.progressBar.setVisibility(View.VISIBLE);
            task.holder.progressBar.showRetryIcon();
            task.activity.loadingProgressBar = task.holder.progressBar;
        }
    }
}
