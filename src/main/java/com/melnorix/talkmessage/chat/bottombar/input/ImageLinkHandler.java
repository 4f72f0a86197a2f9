/*
 * Turns typed input that a registered MessageInterceptor accepts into an image preview.
 * handleInput tests the interceptors in order. The first one that accepts has its extractUrl run
 * on a background thread through IoController, and a non-empty result is posted to the main thread
 * for loadAndShowImage. That method downloads the image with Glide and, once the file is ready,
 * shows it in a reused InputImageDialog if the activity is still running.
 */
package com.melnorix.talkmessage.chat.bottombar.input;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.log.AsyncLog;
import app.util.collect.StringUtils;
import app.cache.MainThread;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.task.IoController;
import com.bumptech.glide.Glide;
import com.melnorix.talkmessage.widget.dialog.InputImageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLinkHandler {

    /**
     * Only PinyinLinkInterceptor is registered; list order decides which interceptor wins.
     */
    private final List<MessageInterceptor> interceptors = new ArrayList<>();
    private ChatActivity activity;
    private InputImageDialog previewDialog;

    public ImageLinkHandler(ChatActivity activity) {
        this.activity = activity;
        interceptors.add(new PinyinLinkInterceptor());
    }

    public void loadAndShowImage(final String key) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The load uses the application context. The activity is checked again in the callback
        // because it can finish while the download runs.
        Glide.with(ContextUtils.getAppContext()).load(key).downloadOnly(new
            SimpleTarget<File>() {

            @Override
            public void onResourceReady(final File result, GlideAnimation<? super File> animation) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    // A new dialog is built when none exists or the previous one is hidden. A
                    // dialog that is already showing is kept and does not receive the new key, so
                    // that image is not shown.
                    if (previewDialog == null || !previewDialog.isShowing()) {
                        previewDialog = null;
                        previewDialog = new InputImageDialog(activity);
                    }
                    previewDialog.setCancelable(true);
                    if (!previewDialog.isShowing()) {
                        previewDialog.showImage(key);
                    }
                } catch (Exception e) {
                    AsyncLog.exception(e);
                }
            }
        });
    }

    /**
     * Returns true as soon as an interceptor accepts, before the background work runs, so input
     * counts as handled even if no URL is found later.
     */
    public boolean handleInput(final String input) {
        for (final MessageInterceptor interceptor : interceptors) {
            if (interceptor.accepts(input)) {
                IoController.getInstance().runOnBackground(new Runnable() {
                    public void run() {
                        String url = interceptor.extractUrl(input);
                        if (!StringUtils.isEmpty(url)) {
                            MainThread.postRunnable(new Runnable() {
                                public void run() {
                                    ImageLinkHandler.this.loadAndShowImage(url);
                                }
                            });
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

}
