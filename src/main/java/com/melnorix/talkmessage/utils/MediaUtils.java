/*
 * Turns local video files into UploadState items for the photo picker and resolves file paths to
 * MediaStore content URIs. cacheThumbnail decodes a small bitmap, stores it in ImageCache under
 * the medium-size URL and registers the item with PhotoSelectionManager. resolveVideoUri finds a
 * video's MediaStore row or asks the media scanner, then hands the URI to a Visitor. loadVideoItem
 * fills an UploadState from the MediaStore row, AudioMetadataUtils media info and the thumbnail
 * table, falling back to buildFileItem. Failures post a "file does not exist" toast to the main
 * thread.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import app.cache.ImageUrls;
import app.cache.MainThread;
import app.upload.UploadState;
import app.util.collect.StringUtils;
import app.util.collect.Visitor;

import com.lanvevo.android.cache.BitmapUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.photo.PhotoGridAdapter;
import com.melnorix.talkmessage.chat.photo.PhotoSelectionManager;
import com.melnorix.talkmessage.utils.image2.ImageCache;

import java.io.File;

public class MediaUtils {

    /**
     * A null argument does nothing. For a non-null item, putItemInfo runs even when the URL is
     * empty or decoding fails, so the item is registered with whatever sizes it already had.
     */
    public static void cacheThumbnail(UploadState path) {
        if (path != null) {
            // 加载视频长宽
            UiUtils.loadVideoSize(path);

            String u = path.getUrl();
            if (!StringUtils.isEmpty(u)) {
                int thumbnailWidth = 160;
                int thumbnailHeight = 160;
                Bitmap bmp = BitmapUtils.decodeFileSized(u, thumbnailWidth, thumbnailHeight);
                // The EXIF rotation runs before the null check, so the cached bitmap and the sizes
                // below reflect the rotated image.
                bmp = ImageUtils.rotateByExif(bmp, u);
                if (bmp != null) {
                    ImageCache.getInstance().addBitmap(ImageUrls.toMediumUrl(u), bmp);
                    // Progress and chunk size hold width and height here, matching loadVideoItem.
                    // They are filled only when no width is set yet, e.g. a 160x120 bitmap gives
                    // 480 and 360.
                    if (path.getProgress() <= 0) {
                        path.setProgress(bmp.getWidth() * 3);
                        path.setChunkSize(bmp.getHeight() * 3);
                    }
                }
            }
            PhotoSelectionManager.getInstance().putItemInfo(path.getType(), path);
        }
    }

    /**
     * The visitor is called at most once: with the MediaStore URI, the scanner's URI or the raw
     * path. If the query returns no cursor or throws, the visitor is not called.
     */
    public static void resolveVideoUri(final Context context, String path, Visitor<Uri> visitor) {
        String[] projection = new String[]{MediaStore.Video.Media._ID};
        final Uri uri = MediaStore.Video.Media.getContentUri("external");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The item URI is the external video base URI followed by "/" and the row id,
                    // e.g. id 42 gives the base plus /42.
                    long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                    Uri fileUri = Uri.parse(uri.toString() + "/" + id);
                    visitor.visit(fileUri);
                } else {
                    // An unindexed file is scanned first. If the scanner yields no URI, the path
                    // itself is parsed as a Uri.
                    MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String scannedPath, Uri uri) {
                            if (uri == null) {
                                visitor.visit(Uri.parse(path));
                            } else {
                                visitor.visit(uri);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Toasts must run on the main thread, and this method may be running elsewhere.
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, R.string.s_file_no_exist);
                }
            });
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null only when both the MediaStore lookup and the file fallback fail.
     */
    public static UploadState loadVideoItem(final Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, PhotoGridAdapter.PROJECTION, null, null, null);
            if (cursor != null) {
                // An empty cursor makes the getInt below throw, so the catch shows a toast and
                // control falls through to buildFileItem.
                cursor.moveToFirst();
                int id = cursor.getInt(0);
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long size = 0;
                int duration = 0;
                int width = 0, height = 0;
                // The Optional's set holds zero or one entries. Without media info, width, height,
                // size and duration stay 0.
                for (AudioMetadataUtils.MediaInfo info : AudioMetadataUtils.getMediaInfo(data).asSet()) {
                    width = info.getWidth();
                    height = info.getHeight();
                    size = info.getFileSize();
                    duration = info.getDuration();
                }
                UploadState item = new UploadState(id);
                String[] thumbColumns = new String[]{
                        MediaStore.Video.Thumbnails.DATA,
                        MediaStore.Video.Thumbnails.VIDEO_ID};
                String imageId = String.valueOf(id);
                // Thumbnails are matched by the video's MediaStore id. When no row matches, the
                // item keeps no URL.
                Cursor thumbCursor = context.getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                        new String[]{imageId},
                        null);
                if (thumbCursor != null) {
                    try {
                        if (thumbCursor.moveToFirst()) {
                            String thumbPath = thumbCursor.getString(
                                    thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                            item.setUrl(thumbPath);
                        }
                    } finally {
                        thumbCursor.close();
                    }
                }
                // Field mapping: mode holds duration, start offset holds file size, session id and
                // onWarning get the file path, and progress and chunk size hold width and height.
                item.setMode(duration);
                item.setStartOffset(size);
                item.setSessionId(data);
                item.onWarning(data);
                item.setProgress(width);
                item.setChunkSize(height);
                return item;
            }
        } catch (Exception e) {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, R.string.s_file_no_exist);
                }
            });
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor was null or the lookup threw; a thrown lookup means a second
        // toast can follow if this also fails.
        try {
            return buildFileItem(uri);
        } catch (Exception e) {
            e.printStackTrace();
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, R.string.s_file_no_exist);
                }
            });
            return null;
        }
    }

    /**
     * The item has id 0. Size and path are set only when the file exists, so a missing file yields
     * an item with neither rather than null.
     */
    private static UploadState buildFileItem(Uri uri) {
        File file = new File(uri.getPath());
        UploadState item = new UploadState(0);
        if (file.exists()) {
            item.setStartOffset(file.length());
            item.setSessionId(uri.getPath());
            item.onWarning(uri.getPath());
        }
        return item;
    }

}
