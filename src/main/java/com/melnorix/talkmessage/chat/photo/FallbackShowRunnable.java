/*
 * UI-thread end of the delayed path: shows the bitmap kept by FallbackShowTask in its target's
 * image, without animation.
 */
package com.melnorix.talkmessage.chat.photo;

class FallbackShowRunnable implements Runnable {

    final FallbackShowTask task;

    FallbackShowRunnable(FallbackShowTask task) {
        this.task = task;
    }


    @Override
    public void run() {
        task.target.activity.showScaledBitmap(task.target.image, task.bitmap, false, task.target.imageUrl);
    }
}
