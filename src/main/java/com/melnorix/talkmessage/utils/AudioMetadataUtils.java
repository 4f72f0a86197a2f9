/*
 * Reads a media file's duration and video frame size through MediaMetadataRetriever, and its byte
 * length from the file system. It returns them inside a Guava Optional that stays absent whenever
 * any step throws.
 */
package com.melnorix.talkmessage.utils;

import android.media.MediaMetadataRetriever;

import app.log.AsyncLog;

import com.google.common.base.Optional;

import java.io.File;

public final class AudioMetadataUtils {
    /**
     * Immutable value holder. As filled by getMediaInfo, duration is in whole seconds and file
     * size is in bytes.
     */
    public static class MediaInfo {

        private final int duration;
        private final int width;
        private final int height;
        private final long fileSize;

        public MediaInfo(int duration, int width, int height, long fileSize) {
            this.duration = duration;
            this.width = width;
            this.height = height;
            this.fileSize = fileSize;
        }

        public int getDuration() {
            return duration;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    public static Optional<MediaInfo> getMediaInfo(String path) {
        Optional<MediaInfo> info = Optional.absent();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(retriever.METADATA_KEY_DURATION);
            File file = new File(path);
            // The retriever reports milliseconds, and integer division truncates, so 2999 ms
            // becomes 2 seconds. A missing duration gives parseLong a null, which throws into the
            // catch and leaves the result absent.
            int duration = (int) (Long.parseLong(d) / 1000);
            long fileSize = file.length();
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // If either dimension is missing, parseInt throws and the whole result stays absent,
            // even though duration and size were already read.
            int ww = Integer.parseInt(w);
            int hh = Integer.parseInt(h);

            info = Optional.of(new MediaInfo(duration, ww, hh, fileSize));
        } catch (Exception e) {
            AsyncLog.exception(e);
        } finally {
            // release runs on success and failure alike. Its own exception is only logged, so it
            // cannot replace the value being returned.
            try {
                retriever.release();
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }

        return info;
    }

}
