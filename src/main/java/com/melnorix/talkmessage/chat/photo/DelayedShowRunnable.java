/*
 * Last step of the delayed preview, run on the UI thread: it shows the task's bitmap in the
 * target's image without animation.
 */
package com.melnorix.talkmessage.chat.photo;

class DelayedShowRunnable implements Runnable {

    final DelayedShowTask task;

    DelayedShowRunnable(DelayedShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.target.activity.showScaledBitmap(task.target.image, task.bitmap, false, task.target.imageUrl);
    }

}
