/*
 * Watches media changes and reports when the newest image looks like a fresh screenshot. Each
 * onChange queries the external image store for the single newest entry and stops if its
 * DATE_TAKEN equals the one seen last. The entry is accepted when its path, name, bucket or title
 * contains a screenshot keyword, it is under 5 seconds old, and its width matches either screen
 * dimension or its size is unknown. On acceptance the listener is posted to the main thread with
 * the uri from the notification. lastTakenTime is the only state kept between notifications.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import app.cache.MainThread;

import com.lanvevo.android.cache.ContextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ScreenshotObserver extends ContentObserver {

    /**
     * DATE_TAKEN in milliseconds of the last image examined; repeated notifications for the same
     * image stop at the equality check.
     */
    private long lastTakenTime;
    private String[] projection = null;
    private final ScreenshotListener listener;

    public interface ScreenshotListener {
        void onScreenshotTaken(Uri detectedURI);
    }

    public ScreenshotObserver(ScreenshotListener listener) {
        // No Handler is given, so change callbacks are not routed through a handler; the listener
        // call is posted to the main thread instead.
        super(null);
        // Width and height columns are only requested on JELLY_BEAN and later, and column indexes
        // 5 and 6 are read only under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.TITLE,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT
            };
        } else {
            projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.TITLE
            };
        }
        this.listener = listener;
    }

    /**
     * Returns the full physical display size. It uses getRealSize on JELLY_BEAN_MR1 and later, the
     * raw size methods by reflection before that, and the plain display size if reflection fails.
     * Any other failure leaves (0, 0).
     */
    private static Point getScreenSize() {
        Point screenSize = new Point();
        try {
            WindowManager windowManager = ((WindowManager) ContextUtils.getAppContext()
                    .getSystemService(Context.WINDOW_SERVICE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealSize(screenSize);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenSize.set(((Integer) mGetRawW.invoke(windowManager.getDefaultDisplay())), ((Integer) mGetRawH.invoke(windowManager.getDefaultDisplay())));
                } catch (Exception exception) {
                    screenSize.set(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
                }
            }
        } catch (Exception exception) {
        }
        return screenSize;
    }

    private void checkNewScreenshot(Uri uri) {
        try {
            Point screenSize = getScreenSize();
            // A limit of 1 fetches only the newest image: query arguments on API 30+, else
            // "LIMIT 1" appended to the sort order.
            Cursor query;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                query = ContextUtils.getAppContext().getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, queryArgs, null);
            } else {
                query = ContextUtils.getAppContext().getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                                "date_added DESC LIMIT 1");
            }
            // Holds the times of images that passed every check; a non-empty list triggers one
            // callback.
            ArrayList<Long> recentScreenshots = new ArrayList<>();
            if (query != null) {
                while (query.moveToNext()) {
                    int width = 0;
                    String data = query.getString(0);
                    String displayName = query.getString(1);
                    String bucketDisplayName = query.getString(2);
                    // The newest image was already handled
                    if (this.lastTakenTime == query.getLong(3)) {
                        query.close();
                        return;
                    }
                    this.lastTakenTime = query.getLong(3);
                    String title = query.getString(4);
                    int height;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        width = query.getInt(5);
                        height = query.getInt(6);
                    } else {
                        height = 0;
                    }
                    // The English keyword is matched case-insensitively in the path, display name,
                    // bucket name and title.
                    if (data != null && data.toLowerCase().contains("screenshot")
                            || displayName != null && displayName.toLowerCase().contains("screenshot")
                            || bucketDisplayName != null && bucketDisplayName.toLowerCase().contains("screenshot")
                            || title != null && title.toLowerCase().contains("screenshot")
                            || data != null && data.toLowerCase().contains("截屏")
                            || displayName != null && displayName.toLowerCase().contains("截屏")
                            || bucketDisplayName != null && bucketDisplayName.toLowerCase().contains("截屏")
                            || title != null && title.toLowerCase().contains("截屏")) {
                        try {
                            // When the store reports no size, only the image header is decoded to
                            // read it.
                            if (width == 0 || height == 0) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(data, options);
                                width = options.outWidth;
                                height = options.outHeight;
                            }
                            // Example: on a 1080x2400 screen, an image 1080 wide taken 3000 ms ago
                            // is kept, while the same image at 6000 ms old, or a 720-wide one, is
                            // skipped. Matching either screen dimension allows both orientations.
                            if (width > 0 && height > 0 && width != screenSize.x && width != screenSize.y
                                    || System.currentTimeMillis() - this.lastTakenTime >= 5000L) {
                                continue;
                            }
                            recentScreenshots.add(this.lastTakenTime);
                        } catch (Exception e) {
                        }
                    }
                }
                query.close();
            }
            // The callback receives the notified uri, not the uri of the matched image.
            if (!recentScreenshots.isEmpty()) {
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScreenshotTaken(uri);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Delegates to checkNewScreenshot, which catches its own exceptions.
        super.onChange(selfChange);
        if (uri.getPath().contains(uri.getPath())) {
            checkNewScreenshot(uri);
        }
    }
}
