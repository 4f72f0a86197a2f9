/*
 * A lazily created single factory that hands out the preview types, with each method building a
 * new preview from its arguments. getInstance creates the factory on its first call and returns
 * that same object afterwards. Callers then call createView on the returned preview to obtain an
 * inflated view.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;

import app.util.ImageSize;

import com.google.common.base.Optional;

public class PreviewFactory {
    private static PreviewFactory instance;

    public static PreviewFactory getInstance() {
        if (instance == null) {
            instance = new PreviewFactory();
        }
        return instance;
    }

    public AudioPreview newAudioPreview(Context context, String filePath, int duration, String fileName) {
        return new AudioPreview(context, filePath, duration, fileName);
    }

    /**
     * The duration string becomes the DurationPreview title, which is shown beside the formatted
     * file size.
     */
    public DurationPreview newDurationPreview(Context context, String duration, long fileSize) {
        return new DurationPreview(context, duration, fileSize);
    }

    public GifPreview newGifPreview(Context context, String url, ImageSize imageSize) {
        return new GifPreview(context, url, imageSize);
    }

    public NamedImagePreview newNamedImagePreview(Context context, String url, Optional<String> title) {
        return new NamedImagePreview(context, url, title);
    }

    public ImagePreview newImagePreview(Context context, String url) {
        return new ImagePreview(context, url);
    }

    public TextPreview newTextPreview(Context context, String text) {
        return new TextPreview(context, text);
    }

    public VideoPreview newVideoPreview(Context context, String url, String filePath, int duration, long fileSize) {
        // The filePath argument is stored as VideoPreview's localPath, which is used for the
        // thumbnail when url is empty.
        return new VideoPreview(context, url, filePath, duration, fileSize);
    }

}
