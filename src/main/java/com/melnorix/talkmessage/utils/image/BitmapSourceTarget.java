package com.melnorix.talkmessage.utils.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * A Glide bitmap target that remembers what it loads: a URL, handed back with the bitmap through
 * onImageLoaded, or a file, handed back through onFileLoaded. Callers compare it with what the
 * view shows now, since a recycled view may have moved on to another image.
 */
public class BitmapSourceTarget extends SimpleTarget<Bitmap> {

    private final String url;
    private final File file;

    public BitmapSourceTarget(String url) {
        this.url = url;
        this.file = null;
    }

    public BitmapSourceTarget(String url, IntPair size) {
        super(size.first, size.second);
        this.url = url;
        this.file = null;
    }

    public BitmapSourceTarget(File file) {
        this.url = null;
        this.file = file;
    }

    /**
     * The size to load the image at: its own size.
     */
    public static IntPair buildKey(String url) {
        return new IntPair(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        if (file != null) {
            onFileLoaded(resource, glideAnimation, file);
        } else {
            onImageLoaded(resource, glideAnimation, url);
        }
    }

    public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String url) {
    }

    public void onFileLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, File file) {
    }
}
