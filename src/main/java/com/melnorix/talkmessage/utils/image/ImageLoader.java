/*
 * Thin wrapper over Glide that builds image requests from one stored context. Each method fixes
 * its own mix of placeholder, error image, size, caching, animation, transformation, listener and
 * destination. Every method starts a fresh request with Glide.with(context), configures the
 * returned builder step by step and ends with into, preload or downloadOnly, so nothing is kept
 * between calls. A null context turns the methods into no-ops, with two exceptions: buildRequest
 * falls back to the activity from ActivityHelper and returns the unstarted request, and
 * loadOnMainThread checks the context only inside its posted task.
 */
package com.melnorix.talkmessage.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.target.Target;
import app.cache.MainThread;

import com.melnorix.talkmessage.utils.ActivityHelper;

public class ImageLoader {

    /**
     * Set once by create. Its kind decides which lifecycle Glide ties each request to: an
     * activity's lifecycle for an activity, the whole app's for the application context.
     */
    private Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Only way to get an instance; each call makes a new loader, and a null context yields a
     * loader whose methods mostly do nothing.
     */
    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Loads the URL as a Bitmap and delivers it to the BitmapSourceTarget rather than to a view.
     * SOURCE disk caching keeps the downloaded original, so later requests at other sizes can
     * decode it without fetching again.
     */
    public void loadUrlWithListener(String url, BitmapSourceTarget imageLoadCallback) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest<String> stringRequest = com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .asBitmap();
            stringRequest.animate(2130772005);
            stringRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            stringRequest.into(imageLoadCallback);
        }
    }

    /**
     * Glide chooses the resource type from the data here, so an animated GIF stays animated,
     * unlike the asBitmap methods, which take a still bitmap.
     */
    public void loadWithPlaceholder(Object obj, ImageView imageview, Drawable placeholder) {
        if (context != null) {
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load(obj);
            request.placeholder(placeholder);
            request.into(imageview);
        }
    }

    /**
     * Fetches and decodes the URL into Glide's caches at original size without showing it, so a
     * later load of the same URL can find it cached.
     */
    public void preloadUrl(String url) {
        if (context != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .preload();
        }
    }

    /**
     * Goes through the RequestManager's low-memory callback, which makes Glide drop images held in
     * memory; files in the disk cache stay.
     */
    public void clearMemory() {
        if (context != null) {
            com.bumptech.glide.Glide.with(context)
                    .onLowMemory();
        }
    }

    /**
     * downloadOnly stores the original data in Glide's disk cache and gives the target the cached
     * File, not a decoded image, so the target must be typed for File.
     */
    public void loadUrlIntoTarget(String url, com.bumptech.glide.request.target.SimpleTarget imageCache) {
        if (context != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .downloadOnly(imageCache);
        }
    }

    // Without a context, the request is built from the current activity
    public com.bumptech.glide.DrawableTypeRequest<String> buildRequest(String originUrl, com.bumptech.glide.load.model.stream.StreamModelLoader transformation, boolean isNeedTransfor) {
        // Returns the request unstarted, so the caller must add any options and call into itself.
        // When isNeedTransfor is true, the given StreamModelLoader replaces Glide's usual way of
        // fetching the URL's bytes; when false, it is ignored.
        if (context != null) {
            if (isNeedTransfor) {
                return com.bumptech.glide.Glide.with(context)
                        .using(transformation)
                        .load(originUrl)
                        ;
            }else {
                return com.bumptech.glide.Glide.with(context)
                        .load(originUrl)
                        ;
            }
        }else {
            // With no stored context, the request binds to whatever activity ActivityHelper
            // reports at this moment and is cleared along with that activity.
            if (isNeedTransfor) {
                return com.bumptech.glide.Glide.with(ActivityHelper.getInstance().getActivity())
                        .using(transformation)
                        .load(originUrl);
            }else {
                return com.bumptech.glide.Glide.with(ActivityHelper.getInstance().getActivity())
                        .load(originUrl);
            }
        }
    }

    /**
     * asGif forces GIF decoding, so a source that is not a GIF fails and shows the error drawable;
     * the placeholder shows while loading.
     */
    public void loadWithPlaceholderAndError(Object obj, ImageView imageview, Drawable placeholder, Drawable error) {
        if (context != null) {
            com.bumptech.glide.GifTypeRequest request = com.bumptech.glide.Glide.with(context).load(obj).asGif();
            request.centerCrop();
            request.placeholder(placeholder);
            request.error(error);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageview);
        }
    }

    /**
     * Same GIF request as above, but fetched through the given StreamModelLoader, with the single
     * errorId resource serving as both placeholder and error image.
     */
    public void loadWithTransformation(Object obj, ImageView imageView, com.bumptech.glide.load.model.stream.StreamModelLoader transformation, int errorId) {
        if (context != null) {
            com.bumptech.glide.GifTypeRequest request = com.bumptech.glide.Glide
                    .with(context)
                    .using(transformation)
                    .load(obj)
                    .asGif();
            request.centerCrop();
            request.placeholder(errorId);
            request.error(errorId);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageView);
        }
    }

    /**
     * w and h go to override, so the bitmap is decoded at that pixel size and centre-cropped to
     * fill it, whatever size the target itself reports. The listener sees success or failure
     * before the target does.
     */
    public void loadWithSizeAndListener(Object obj, int w, int h, int placeholderId, int errorId, com.bumptech.glide.request.RequestListener listener, com.bumptech.glide.request.target.SimpleTarget target) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest request = com.bumptech.glide.Glide.with(context).load(obj).asBitmap();
            request.error(errorId);
            request.centerCrop();
            request.override(w, h);
            request.listener(listener);
            request.placeholder(placeholderId);
            request.animate(2130772005);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(target);
        }
    }

    /**
     * animId and errorId are passed to override, so they act as the decoded width and height in
     * pixels. ALL disk caching stores both the original and the resized result, so a repeat load
     * at the same size skips decoding.
     */
    public void loadWithTransformAndAnimation(Object obj, int animId, int errorId, Drawable placeholder, Drawable error, com.bumptech.glide.load.model.stream.StreamModelLoader trans, com.bumptech.glide.request.RequestListener listener, BitmapSourceTarget imageloadCallback) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest request = com.bumptech.glide.Glide.with(context)
                    .using(trans)
                    .load(obj)
                    .asBitmap();
            request.animate(android.R.anim.fade_in);
            request.override(animId, errorId);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            request.listener(listener);
            request.placeholder(placeholder);
            request.error(error);
            request.into(imageloadCallback);
        }
    }

    /**
     * Same as the method above without a custom model loader; placeholderId and errorId again
     * become the override width and height.
     */
    public void loadWithAnimation(Object obj, int placeholderId, int errorId, Drawable placeholder, Drawable error, com.bumptech.glide.request.RequestListener listener, BitmapSourceTarget imageloadCallback) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest request = com.bumptech.glide.Glide.with(context).load(obj).asBitmap();
            request.animate(android.R.anim.fade_in);
            request.override(placeholderId, errorId);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            request.listener(listener);
            request.placeholder(placeholder);
            request.error(error);
            request.into(imageloadCallback);
        }
    }

    /**
     * When override is skipped, Glide takes the size from the BitmapSourceTarget instead, so that
     * target must be able to report one.
     */
    public void loadWithOptionalSize(Object obj, int w, int h, Drawable placeholder, Drawable error, BitmapSourceTarget imageLoadCallback) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest request = com.bumptech.glide.Glide.with(context).load(obj).asBitmap();
            request.error(error);
            request.placeholder(placeholder);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            // The size is applied only when both sides are positive, so P never receives 0 or a
            // negative side.
            if (w > 0 && h > 0) {
                request.override(w, h);
            }
            request.into(imageLoadCallback);
        }
    }

    /**
     * The parameter named target is a StreamModelLoader passed to using, so it controls how the
     * bytes are fetched; the actual destination is imageLoadCallback.
     */
    public void loadTransformedWithListener(Object obj, Drawable placeholder, Drawable error, com.bumptech.glide.load.model.stream.StreamModelLoader target, com.bumptech.glide.request.RequestListener listener, BitmapSourceTarget imageLoadCallback) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest request = com.bumptech.glide.Glide.with(context)
                    .using(target)
                    .load(obj)
                    .asBitmap();
            request.listener(listener);
            request.error(error);
            request.placeholder(placeholder);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageLoadCallback);
        }
    }

    /**
     * Plain bitmap load with a listener: no size, crop or animation is set, so Glide's defaults
     * decide them.
     */
    public void loadWithRequestListener(Object obj, Drawable placeholder, Drawable error, com.bumptech.glide.request.RequestListener listener, BitmapSourceTarget imageLoadCallback) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest request = com.bumptech.glide.Glide.with(context)
                    .load(obj)
                    .asBitmap();
            request.listener(listener);
            request.error(error);
            request.placeholder(placeholder);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageLoadCallback);
        }
    }

    /**
     * thumbnail also loads a copy at thumbSizeMultiplier times the target size and shows it until
     * the full image replaces it. For example, 0.1 on a 400 px view asks for a 40 px copy.
     * animListId is used only as the error resource.
     */
    public void loadThumbnail(Object obj, ImageView imageView, int animListId, float thumbSizeMultiplier) {
        if (context != null) {
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load(obj);
            request.thumbnail(thumbSizeMultiplier);
            request.error(animListId);
            // Both callbacks return false, which tells Glide the event was not handled, so the
            // view still gets the image or the error drawable as usual.
            request.listener(new com.bumptech.glide.request.RequestListener<Object, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, Object model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onException(Exception e, Object model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageView);
        }
    }

    /**
     * width and height go to override, and placeHolder serves as both the placeholder and the
     * error resource.
     */
    public void loadOnMainThread(Object model, ImageView imageView, int width, int height, int placeHolder) {
        // The context check runs inside the lambda, so it sees the context at the time the main
        // thread runs it, not at the time of this call.
        MainThread.postRunnable(() -> {
            if (context != null) {
                BitmapRequestBuilder request = com.bumptech.glide.Glide
                        .with(context)
                        .load(model)
                        .asBitmap()
                        .override(width, height);
                request.placeholder(placeHolder);
                request.error(placeHolder);
                BitmapRequestBuilder animated = request.animate(2130772005);
                animated.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                animated.into(imageView);
            }
        });
    }

    /**
     * dontAnimate makes the image appear at once with no fade. override fixes the decode size at
     * width by height, and the transform works on the bitmap at that size.
     */
    public void loadWithTransform(Object model, ImageView imageView, int width, int height, Drawable placeHolder, Drawable error, com.bumptech.glide.load.Transformation transform) {
        if (context != null) {
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(model);
            request.dontAnimate();
            request.centerCrop();
            request.placeholder(placeHolder);
            request.override(width, height);
            request.transform(transform);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.error(error);
            request.into(imageView);
        }
    }

    /**
     * Same as loadWithTransform except for the listener, which sees each success or failure before
     * the view does.
     */
    public void loadWithTransformsAndRequestListener(Object model, ImageView imageView, int width, int height, Drawable placeHolder, Drawable error, com.bumptech.glide.load.Transformation transform, com.bumptech.glide.request.RequestListener listener) {
        if (context != null) {
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(model);
            request.dontAnimate();
            request.centerCrop();
            request.placeholder(placeHolder);
            request.override(width, height);
            request.transform(transform);
            request.listener(listener);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.error(error);
            request.into(imageView);
        }
    }

    /**
     * The transformations are applied in the order given. No disk cache strategy is set, so
     * Glide's default caching applies.
     */
    public void loadWithTransforms(Object model, ImageView imageView, int error, com.bumptech.glide.load.Transformation... transformations) {
        if (context != null) {
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(model);
            request.error(error);
            request.transform(transformations);
            request.into(imageView);
        }
    }

    /**
     * The fallback drawable serves as the placeholder shown while loading; no error drawable is
     * set here.
     */
    public void loadWithFallback(Object model, ImageView imageView, Drawable fallback) {
        if (context != null) {
            BitmapRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(model)
                    .asBitmap();
            request.centerCrop();
            request.placeholder(fallback);
            request.animate(2130772005);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageView);
        }
    }

    /**
     * When needAnim is true, this reuses loadWithFallback unchanged. When false, it builds the
     * same request but bypasses the memory cache and stores nothing on disk, so every call
     * downloads and decodes the image again. Both branches apply the same animation.
     */
    public void loadWithOptionalCrossFade(Object model, ImageView imageView, Drawable fallback, boolean needAnim) {
        if (needAnim) {
            loadWithFallback(model, imageView, fallback);
        } else if (context != null) {
            BitmapRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(model)
                    .asBitmap();
            request.centerCrop();
            request.placeholder(fallback);
            request.animate(2130772005);
            request.skipMemoryCache(true);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            request.into(imageView);
        }
    }

    /**
     * Minimal bitmap load that adds only the listener, so the size comes from the target and
     * caching follows Glide's defaults.
     */
    public void loadWithRequestListenerIntoTarget(Object model, com.bumptech.glide.request.RequestListener listener, com.bumptech.glide.request.target.SimpleTarget target) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest request = com.bumptech.glide.Glide
                    .with(context)
                    .load(model)
                    .asBitmap();
            request.listener(listener);
            request.into(target);
        }
    }

    public void loadIntoTarget(Object model, com.bumptech.glide.request.target.SimpleTarget target) {
        if (context != null) {
            com.bumptech.glide.BitmapTypeRequest request = com.bumptech.glide.Glide
                    .with(context)
                    .load(model)
                    .asBitmap();
            request.centerCrop();
            request.animate(2130772005);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(target);
        }
    }

    /**
     * Uses animation resource 2130772004, where the other animated methods use 2130772005.
     */
    public void loadUrlWithFade(String url, ImageView imageView) {
        if (context != null) {
            BitmapRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(url)
                    .asBitmap();
            request.animate(2130772004);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageView);
        }
    }

    /**
     * By position, placeHolder and thumbnail become the override width and height, animId becomes
     * the placeholder resource and error the error resource. The listener is typed for String
     * models and GlideDrawable results to match this URL request.
     */
    public void loadUrlWithFullOptions(String url, ImageView imageView, int placeHolder, int thumbnail, int animId, int error, com.bumptech.glide.load.Transformation transform, com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> listener) {
        if (context != null) {
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(url);
            request.error(error);
            request.dontAnimate();
            request.override(placeHolder, thumbnail);
            request.listener(listener);
            request.placeholder(animId);
            request.transform(transform);
            request.animate(2130772005);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageView);
        }
    }

    /**
     * placeHolder doubles as the error resource, so a failed load leaves the placeholder image
     * showing.
     */
    public void loadUrlWithSizeAndListener(String url, ImageView imageView, int width, int height, int placeHolder, com.bumptech.glide.request.RequestListener<String, Bitmap> listener) {
        if (context != null) {
            BitmapRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(url)
                    .asBitmap();
            request.error(placeHolder);
            request.centerCrop();
            request.override(width, height);
            request.listener(listener);
            request.placeholder(placeHolder);
            request.animate(2130772005);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageView);
        }
    }

    /**
     * The one drawable serves as both placeholder and error image; model is fetched through the
     * given StreamModelLoader and decoded at width by height.
     */
    public void loadUrlWithModelAndListener(String model, ImageView imageView, int width, int height, Drawable drawable, com.bumptech.glide.load.model.stream.StreamModelLoader transformation, com.bumptech.glide.request.RequestListener listener) {
        if (context != null) {
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .using(transformation)
                    .load(model);
            request.error(drawable);
            request.dontAnimate();
            request.override(width, height);
            request.listener(listener);
            request.placeholder(drawable);
            request.animate(2130772005);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(imageView);
        }
    }

    /**
     * crossFade fades from the placeholder into the loaded image; the same placeHolder resource is
     * shown if the load fails.
     */
    public void loadUrlWithTransforms(String path, ImageView imageView, int placeHolder, com.bumptech.glide.load.Transformation... transformations) {
        if (context != null) {
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide
                    .with(context)
                    .load(path);
            request.crossFade();
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.error(placeHolder);
            request.placeholder(placeHolder);
            request.transform(transformations);
            request.into(imageView);
        }
    }

    /**
     * Like loadUrlIntoTarget, but the bytes are fetched with the given StreamModelLoader; the
     * target gets the cached File once the download is on disk.
     */
    public void preloadUrlIntoTarget(String url, com.bumptech.glide.load.model.stream.StreamModelLoader transformation, com.bumptech.glide.request.target.SimpleTarget target) {
        if (context != null) {
            com.bumptech.glide.Glide.with(context)
                    .using(transformation)
                    .load(url)
                    .downloadOnly(target);
        }
    }

}
