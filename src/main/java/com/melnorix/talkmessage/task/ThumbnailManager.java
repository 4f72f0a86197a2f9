package com.melnorix.talkmessage.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.BitmapUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decodes small file thumbnails off the main thread. Each view holds the id of its latest request
 * under TAG_REQUEST_ID; a decoded bitmap is shown only while the view still holds that id, so a
 * recycled view never shows an older file.
 */
public final class ThumbnailManager {
    public static final int TAG_REQUEST_ID = 267386881;

    private static final ThumbnailManager INSTANCE = new ThumbnailManager();

    private final AtomicInteger requestIds = new AtomicInteger();

    private ThumbnailManager() {
    }

    public static ThumbnailManager getInstance() {
        return INSTANCE;
    }

    public int nextRequestId() {
        return requestIds.incrementAndGet();
    }

    public void displayThumbnail(final ImageView view, final String path, final int width, final int height, final int requestId) {
        BackgroundExecutor.getExecutor().execute(() -> {
            final Bitmap bitmap = BitmapUtils.decodeFileSized(path, width, height);
            if (bitmap == null) {
                return;
            }
            view.post(() -> {
                Object tag = view.getTag(TAG_REQUEST_ID);
                if (tag instanceof Integer && (Integer) tag == requestId) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }
}
