/*
 * Hands a loaded bitmap to PhotosViewActivity.showScaledBitmap without animation, straight away
 * once animState is endAnim. Before that it waits 300 ms: FallbackShowTask fires on a Timer thread
 * and FallbackShowRunnable does the show on the UI thread, reading activity, image and imageUrl
 * from this target.
 */
package com.melnorix.talkmessage.chat.photo;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.melnorix.talkmessage.chat.ChatPreviewImage;
import com.melnorix.talkmessage.utils.image.BitmapSourceTarget;
import com.melnorix.talkmessage.utils.image.IntPair;

import java.util.Timer;
import java.util.TimerTask;

class FallbackPreviewTarget extends BitmapSourceTarget {
    final PhotosViewActivity activity;
    final ChatPreviewImage image;
    final String imageUrl;

    FallbackPreviewTarget(PhotosViewActivity activity, String url, IntPair key, ChatPreviewImage image, String imageUrl) {
        super(url, key);
        this.activity = activity;
        this.image = image;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        if (activity.animState == PhotosViewActivity.PreviewAnimState.endAnim) {
            activity.showScaledBitmap(image, bitmap, false, imageUrl);
        } else {
            // Each delivery gets its own Timer, and the finally block cancels it so its thread
            // ends after this single run. State is not rechecked after the wait.
            final TimerTask task = new FallbackShowTask(this, bitmap);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, 300L);
        }
    }

}
