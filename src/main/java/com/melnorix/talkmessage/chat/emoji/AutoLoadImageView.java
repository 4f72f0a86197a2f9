/*
 * Image view that loads a path through ImageLoader at the size set by setTargetSize and rounds its
 * corners with 5 dp and 1 dp values. loadImage picks one of three routes: GIFs load straight into
 * the view with roundTransform, uncached .mp4 paths load a .jpg file from CacheManager, and every
 * other path loads from its resolved URL. The two bitmap routes round the picture in an
 * IoController task and post the result through MainThread before setting it. LoadCallback hears
 * only of successful loads.
 */
package com.melnorix.talkmessage.chat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.cache.MainThread;
import app.settings.AppConfig;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.myself.schedule.BitmapProcessor;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoadCallback;
import com.melnorix.talkmessage.utils.image.ImageLoader;

import java.io.File;

public class AutoLoadImageView extends AppCompatImageView  {

    private final ImageLoadCallback roundTransform;
    private Context context;
    /**
     * Both sizes stay 0 until setTargetSize runs, and every load passes whatever they hold at call
     * time.
     */
    private int targetHeight;
    private int targetWidth;
    /**
     * Optional: every listener checks it for null before calling onSuccess, and no route reports
     * failures to it.
     */
    private LoadCallback callback;

    /**
     * Matching ignores case, so "a.GIF" counts. A null path throws NullPointerException here,
     * which makes loadImage fail the same way.
     */
    private boolean isGifPath(String imagePath) {
        if (imagePath.toLowerCase().toLowerCase().endsWith(".gif")) {
            return true;
        }

        return false;
    }

    /**
     * The cache key is the .jpg form of the resolved URL, so for a path that resolves to clip.mp4
     * the cached file for clip.jpg is loaded.
     */
    private void loadFileImage(String imagePath, int placeHolder) {
        String path = CacheManager.getInstance().getCachePath(toImagePath(UrlUtils.resolveUrl(imagePath)), false);
        File file = new File(path);
        ImageLoader.create(context).loadWithSizeAndListener(file, targetWidth, targetHeight, placeHolder, R.drawable.pic_load_failed, new RequestListener<File, Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess();
                }

                // Returning false keeps Glide's normal handling, so the SimpleTarget below still
                // receives the bitmap; the URL route relies on the same rule.
                return false;
            }

            @Override
            public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false lets Glide show pic_load_failed as the error image, and the
                // callback is not told.
                return false;
            }
        }, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resourceBitmap, GlideAnimation<? super Bitmap> animation) {
                // Only the view update is posted through MainThread, after the rounding has run in
                // the IoController task. A null result from roundCorners shows the failure
                // drawable instead.
                IoController.getInstance().runOnMainThread(() -> {
                    Bitmap result = BitmapProcessor.roundCorners(resourceBitmap, UiUtils.dpToPx(5.0F), UiUtils.dpToPx(1.0F));
                    MainThread.postRunnable(() -> {
                        if (result == null) {
                            setImageResource(R.drawable.pic_load_failed);
                        } else {
                            setImageBitmap(result);
                        }
                    });
                });

            }
        });
    }

    private void loadUrlImage(String imagePath, int placeHolder) {
        ImageLoader.create(context).loadWithSizeAndListener(UrlUtils.resolveUrl(toImagePath(imagePath)), targetWidth, targetHeight, placeHolder, R.drawable.pic_load_failed, new RequestListener<String, Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess();
                }

                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        }, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resourceBitmap, GlideAnimation<? super Bitmap> animation) {
                // Uses the same rounding values as loadFileImage and the constructor's
                // roundTransform, so a change to corner sizes must be made in all three places.
                IoController.getInstance().runOnMainThread(() -> {
                    Bitmap result = BitmapProcessor.roundCorners(resourceBitmap, UiUtils.dpToPx(5.0F), UiUtils.dpToPx(1.0F));
                    MainThread.postRunnable(() -> {
                        if (result == null) {
                            setImageResource(R.drawable.pic_load_failed);
                        } else {
                            setImageBitmap(result);
                        }
                    });
                });

            }
        });

    }

    /**
     * Swaps a video extension for an image one. For "clip.mp4" the last dot is at 4, so ".mp4"
     * becomes ".jpg" and "clip.jpg" is returned; an upper-case ".MP4" is replaced too, because the
     * substring keeps its original case. Null, empty and non-.mp4 paths come back unchanged, as
     * does a bare ".mp4", whose dot is at index 0.
     */
    private String toImagePath(String imagePath) {
        if (!StringUtils.isEmpty(imagePath)) {
            if (imagePath.toLowerCase().endsWith(".mp4")) {
                int index = imagePath.lastIndexOf(".");
                if (index > 0 && index < imagePath.length()) {
                    String replace = imagePath.substring(index, imagePath.length());
                    return imagePath = imagePath.replace(replace, ".jpg");
                } else {
                    return imagePath;
                }
            }
        }

        return imagePath;
    }

    /**
     * The GIF check comes first, so a .gif path never reaches the cache test. That test uses the
     * resolved original path, not its .jpg form.
     */
    public void loadImage(String imagePath, int placeHolder) {
        if (isGifPath(imagePath)) {
            // GIFs load into this view as a GlideDrawable transformed by roundTransform, so no
            // IoController rounding task runs for them.
            ImageLoader.create(context).loadUrlWithFullOptions(UrlUtils.resolveUrl(toImagePath(imagePath)), this, targetWidth, targetHeight, placeHolder, R.drawable.pic_load_failed, roundTransform, new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            });
        } else if (AppConfig.getInstance().isCached(UrlUtils.resolveUrl(imagePath)) || !imagePath.toLowerCase().endsWith(".mp4")) {
            loadUrlImage(imagePath, placeHolder);
        } else {
            loadFileImage(imagePath, placeHolder);
        }
    }

    public void setTargetSize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public AutoLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        roundTransform = new ImageLoadCallback(context, UiUtils.dpToPx(5.0F), UiUtils.dpToPx(1.0F));
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public interface LoadCallback {
        void onSuccess();
    }
}
