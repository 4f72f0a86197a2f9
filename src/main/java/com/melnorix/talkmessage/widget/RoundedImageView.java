/*
 * Shows a network image in a chat with rounded corners, a border, a blurred preview placeholder,
 * an optional download progress bar and an optional burn-after-reading overlay. The public load
 * methods size the layout params, tag the photo type and call prepareLoad. prepareLoad sets up the
 * progress bar and hands off to a Glide request in loadImageWithRequest or loadVideoFrame. Results
 * come back through setImageBitmap or setMaskImageBitmap, which wrap bitmaps in a RequestContext
 * drawable that applyDrawableStyle styles with the current radius, border and scale type. When a
 * download task is given, a successful load broadcasts the pixel size of the cached file.
 * downloadUrl is shared state that later callbacks check so they can drop stale results.
 */
package com.melnorix.talkmessage.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import app.broadcast.BroadcastHelper;
import app.cache.MainThread;
import app.cache.ConnectivityUtils;
import app.util.collect.StringUtils;
import app.util.ImageSize;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.photo.PhotoType;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.BitmapCache;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.ScreenBounds;
import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;
import com.melnorix.talkmessage.utils.Glide.progress.ProgressUrlLoader;
import com.melnorix.talkmessage.utils.image.BitmapSourceTarget;
import com.melnorix.talkmessage.utils.image.ImageLoader;

import java.io.File;

public class RoundedImageView extends RecyclingImageView {
    /**
     * Indexed by the integer the constructor reads from styleable position 0, so its order must
     * match that attribute's values; index 7, for example, yields CENTER_INSIDE.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    /**
     * Erases pixels when onDraw cuts the top corners; init replaces it with the configured DST_OUT
     * paint.
     */
    private Paint      cornerPaint = new Paint();
    // 圆角高度
    private int        cornerHeight = 20;
    // 圆角宽度
    private int        cornerWidth = 20;
    // 圆角半径
    private int        cornerRadius = 0;
    // 边框宽度
    private int        borderWidth = 0;
    // 保存边框颜色
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    // 边框是否在里面
    private boolean    isBorderOverlay = false;

    // 图片是否圆角化，仅支持顶部圆角化
    private boolean    isRoundedTop = false;

    /**
     * When true, onDraw renders through an offscreen bitmap, cuts only the two top corners and
     * skips the destruct overlay.
     */
    private boolean    onlyTopRound = false;

    private Drawable   backgroundDrawable;
    private Context context;

    private boolean isGif;
    private boolean isVideo;
    private boolean isMap;
    /**
     * The current image drawable built by setMaskImageBitmap; it is null until a bitmap is set and
     * becomes null again when setBitmapInternal gets null. getSourceBitmap reads it.
     */
    private RequestContext maskDrawable;
    /**
     * The requested scale type, kept here and passed to the wrapped drawables, while ImageView
     * itself gets FIT_XY for every type but MATRIX; it stays null until setScaleType runs.
     */
    private ImageView.ScaleType scaleType;

    /**
     * The last bitmap shown for a load; the next load reuses it as its placeholder, and a Glide
     * result for the current downloadUrl replaces it.
     */
    private Bitmap imagePreView;
    /**
     * Drawn centred over the image while showDestruct is set; it is loaded once from a cached
     * drawable and then kept.
     */
    private Bitmap destructBitmap;

    /**
     * URL of the load in progress; Glide callbacks compare their model with it so they can ignore
     * results from an earlier load.
     */
    private String downloadUrl;
    /**
     * The preview string given to prepareLoad, which setBitmapWithFallback decodes and blurs.
     */
    private String localPath;
    private String previewPhotoString;

    /**
     * Size bounds handed to the ImageUtils layout helpers and reported by getRenderInfo; the
     * minimums start at a quarter of the screen width.
     */
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;
    /**
     * These start at the chat image dimensions, are replaced by setViewSize and are reported by
     * getRenderInfo.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Starts true and is set true again by prepareLoad and by load failures; it turns false once a
     * resource arrives, and isLoaded() returns it.
     */
    private boolean isLoaded = true;
    /**
     * Made anew by each prepareLoad call that has a progress bar, and progressListener is built
     * around it; cancelLoad stops that listener.
     */
    private ProgressHandler progressHandler;
    private boolean showDestruct = false;
    private ProgressUrlLoader progressListener;

    private ImageType type = ImageType.GENERAL; // 默认普通类型

    private boolean autoLoad = false;

    /**
     * Called with the default placeholder drawable's padding when getPlaceholderDrawable falls
     * back to a resource; it is empty here so subclasses can react.
     */
    public void onPaddingComputed(Rect padding) {
    }

    public void onLoadReset() {

    }

    public RoundedImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Delegates to the three-argument constructor, so styled attributes are read with defStyle 0.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // Attributes are read by styleable position: 0 is the scale type, 1 the border color, 2
        // the border width, 3 the corner radius, 4 rounded top and 5 border overlay. A missing or
        // negative dimension becomes 0, and a missing color becomes black.
        int index = a.getInt(0, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        }

        cornerRadius = a.getDimensionPixelSize(3, -1);
        borderWidth = a.getDimensionPixelSize(2, -1);

        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (borderWidth < 0) {
            borderWidth = 0;
        }

        borderColor = a.getColorStateList(1);
        if (borderColor == null) {
            borderColor = ColorStateList.valueOf(Color.BLACK);
        }

        isBorderOverlay = a.getBoolean(5, false);
        isRoundedTop = a.getBoolean(4, false);

        // On a screen 1080 px wide, both minimums are (int)(0.25 * 1080) = 270 px.
        double screenWidth = CommonFunc.getScreenWidth();
        minWidth = (int) (0.25 * screenWidth);
        minHeight =  (int) (0.25 * screenWidth);
        maxWidth = ImageUtils.getThumbHeight();
        maxHeight = ImageUtils.getThumbWidth();

        viewWidth = (int) context.getResources().getDimension(R.dimen.chat_image_width) ;
        viewHeight = (int) context.getResources().getDimension(R.dimen.chat_image_heigth);

        // Restyles any drawable already held with the radius, border and scale type just read; the
        // TypedArray is recycled only after all reads are done.
        applyMask();
        applyBackground();
        a.recycle();
        // init runs last, so the paints it creates replace the ones from the field initializers.
        init();
    }

    /**
     * Turns progress messages into updates of a RoundProgressBar; only messages with what == 1 are
     * handled.
     */
    private class ProgressHandler extends Handler {

        RoundProgressBar progressBar;

        public ProgressHandler(RoundProgressBar progress ) {

            this.progressBar = progress;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getContext() here belongs to the outer view and is checked before the bar is
            // touched.
            if (getContext() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // arg1 is the progress so far and arg2 the total, which must be non-zero: 512
                    // of 2048 gives 512 * 100 / 2048 = 25 percent.
                    int value = msg.arg1 * 100 / msg.arg2;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.showProgressIcon();
                        progressBar.setStartProgress(true);
                        progressBar.setProgress(value);

                        // The bar is shown and updated first, then hidden once the progress equals
                        // the total.
                        if(msg.arg1 == msg.arg2) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Records the URL and preview for this load, prepares the optional progress bar and picks the
     * request path: isGif goes through loadVideoFrame and everything else through
     * loadImageWithRequest. A progressbar, when given, must be a RoundProgressBar because it is
     * cast.
     */
    private void prepareLoad(String imgUrl, int defaultResId, String previewPhoto,
                             final View progressbar, boolean isLocal, boolean resize,
                             final Optional<DownloadManager.DownloadTaskInfo> task) {
        this.downloadUrl = imgUrl;
        // localPath and previewPhotoString both keep the preview string; setBitmapWithFallback
        // reads localPath.
        this.localPath = previewPhoto;
        this.isLoaded = true;
        this.autoLoad = true;
        this.previewPhotoString = previewPhoto;

        if (progressbar != null) {
            // A new handler and loader are made for each bar, so progress from this request drives
            // this bar.
            progressHandler = new ProgressHandler((RoundProgressBar) progressbar);
            progressListener = new ProgressUrlLoader(progressHandler);
            // A cached URL needs no progress display. Otherwise the bar shows the progress icon
            // when online, or the play icon with progress stopped when offline.
            if (BitmapCache.getInstance().isCached(imgUrl)) {
                progressbar.setVisibility(View.GONE);
            } else {
                progressbar.setVisibility(View.VISIBLE);
                if (ConnectivityUtils.isNetworkConnected()) {
                    ((RoundProgressBar)progressbar).showProgressIcon();
                    ((RoundProgressBar)progressbar).setStartProgress(true);
                }else {
                    ((RoundProgressBar)progressbar).showPlayIcon();
                    ((RoundProgressBar)progressbar).setStartProgress(false);
                }
            }
        }
        
        if(isGif) {
            loadVideoFrame(imgUrl, progressbar, defaultResId, task);
        } else {
            loadImageWithRequest(imgUrl, defaultResId, previewPhoto, progressbar, task);
        }
    }

    /**
     * Starts the Glide request for the non-GIF path. With showDestruct set, the placeholder is
     * shown right away and the file is only downloaded, after which the overlay is switched on.
     * Otherwise the bitmap is loaded centre-cropped into this view over a placeholder, and when a
     * download task is given, the cached file's pixel size is broadcast.
     */
    private void loadImageWithRequest(
            final String imgUrl,
            int defaultResId,
            String previewPhoto,
            final View progressbar,
            final Optional<DownloadManager.DownloadTaskInfo> task) {
        final DrawableTypeRequest<String> requestBuilder = ImageLoader.create(context)
                .buildRequest(imgUrl, progressListener, progressbar != null);

        // 同步占位图
        if (showDestruct) {
            // The placeholder is set synchronously because downloadOnly never puts a bitmap into
            // this view.
            showPlaceholder(imagePreView, defaultResId);

            requestBuilder.downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    isLoaded = true;
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                    if (progressbar != null) {
                        progressbar.setVisibility(View.GONE);
                    }

                    // Success clears isLoaded and switches the overlay on; setShowDestruct loads
                    // the overlay bitmap only if the view is tagged as an image.
                    isLoaded = false;

                    // 同步展示闪照蒙层
                    setShowDestruct(true);
                    invalidateView();
                }
            });
        } else {
            // Clearing the flag stops onDraw from drawing, and re-invalidating, an overlay left
            // over from an earlier load.
            setShowDestruct(false);

            // Built once before the request, so the same drawable serves as Glide's placeholder
            // and as the fallback bitmap on failure.
            final Drawable drawable = getPlaceholderDrawable(defaultResId, previewPhoto, imagePreView);
            RequestListener<String, Bitmap> listener = new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target,
                        boolean isFirstResource) {
                    // On failure a video gets a default thumbnail, and an image gets the
                    // placeholder converted to a bitmap, but only if the failed model still equals
                    // this call's URL, ignoring case.
                    if (isVideo) {
                        setImageBitmap(ImageUtils.createDefaultThumbnail(getContext()));
                    } else {
                        if (imgUrl.equalsIgnoreCase(model)) {
                            Bitmap bitmap = UiUtils.drawableToBitmap(drawable);
                            setImageBitmap(bitmap);
                        }
                    }
                    isLoaded = true;
                    // Returning false lets Glide carry on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model,
                        Target<Bitmap> target, boolean isFirstResource, boolean isFromCache) {
                    isLoaded = false;

                    // Without a task nothing is broadcast; the view itself is updated by the
                    // target passed to into().
                    if (task.isPresent()) {
                        IoController.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                int width;
                                int height;

                                // If the cached file is missing, the work ends here with no
                                // broadcast.
                                File file = BitmapCache.getInstance().getCachedFile(model);
                                if (file == null || !file.exists()) {
                                    return;
                                }

                                // inJustDecodeBounds reads only the image header, which gives the
                                // width and height without allocating pixels.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                                width = options.outWidth;
                                height = options.outHeight;
                                // The broadcast is posted through MainThread once the size is
                                // known.
                                MainThread.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Receivers get the URL, the pixel size and the task info
                                        // as a one-element list under these keys.
                                        Intent intentTag = new Intent(
                                                "LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG");
                                        intentTag.putExtra("FILE_LOAD_URL", imgUrl);
                                        intentTag.putExtra("MULTIMEDIA_IMAGE_WIDTH", width);
                                        intentTag.putExtra("MULTIMEDIA_IMAGE_HEIGHT", height);
                                        intentTag.putParcelableArrayListExtra(
                                                "FILE_LOAD_UUID",
                                                Lists.newArrayList(task.get()));

                                        BroadcastHelper.getInstance().sendBroadcast(intentTag);
                                    }
                                });
                            }
                        });
                    }

                    // Returning false leaves delivery of the bitmap to the target passed to
                    // into().
                    return false;
                }
            };

            com.bumptech.glide.BitmapTypeRequest<String> req = requestBuilder.asBitmap();
            req.centerCrop();
            req.placeholder(drawable);
            req.animate(android.R.anim.fade_in);
            req.listener(listener);

            // The request is resized to the layout params, which the public load methods set
            // through updateLayoutParams before prepareLoad; layout params must exist by this
            // point.
            req.override(getLayoutParams().width, getLayoutParams().height);
            req.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            req.into(new BitmapSourceTarget(imgUrl) {
                @Override
                public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> target,
                        String model) {
                    // 校验页面是否还需要展示
                    if (!downloadUrl.equalsIgnoreCase(model)) {
                        // A result for an earlier URL is dropped, so it cannot replace the image
                        // of a later load on the same view.
                        return;
                    }
                    // The loaded bitmap becomes the preview that the next load reuses as its
                    // placeholder.
                    imagePreView = bitmap;

                    setProgressVisibility(progressbar);

                    invalidateView();
                    // Goes through the overridden setImageBitmap, so the bitmap is wrapped in the
                    // styled mask drawable.
                    setImageBitmap(bitmap);
                    isLoaded = false;
                }

            });
        }
    }

    /**
     * Order of preference: the existing preview, then the given resource (ids of 0 or below count
     * as none), then the shared default bitmap.
     */
    private void showPlaceholder(Bitmap preview, int defaultResId) {
        if (preview != null) {
            setImageBitmap(preview);
        } else {
            if (defaultResId > 0) {
                setImageBitmap(BitmapFactory.decodeResource(getResources(), defaultResId));
            } else {
                setImageBitmap(ChatMediaHelper.getDefaultBitmap());
            }
        }
    }

    /**
     * Pushes the scale type, radius, border and rounded-top settings into a RequestContext,
     * recursing through every layer of a LayerDrawable; null and other drawable types are left
     * alone.
     */
    private void applyDrawableStyle(Drawable drawable, boolean isBackground) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RequestContext) {
            RequestContext roundedDrawable = (RequestContext) drawable;
            roundedDrawable.setScaleType(scaleType);
            // The image always gets the radius and border; a background gets them only when
            // isBorderOverlay is set, and 0 otherwise.
            roundedDrawable.setRadius((isBorderOverlay || !isBackground) ? cornerRadius : 0);
            roundedDrawable.setBorderWidth((isBorderOverlay || !isBackground) ? borderWidth : 0);
            roundedDrawable.setBorderColor(borderColor);
            roundedDrawable.setRoundedTop(isRoundedTop);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int n = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < n; ++i) {
                applyDrawableStyle(layerDrawable.getDrawable(i), isBackground);
            }
        }
    }

    private void applyBackground() {
        applyDrawableStyle(backgroundDrawable, true);
    }

    private void applyMask() {
        applyDrawableStyle(maskDrawable, false);
    }

    private void init() {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever this opaque paint draws, so the corner paths
        // become transparent.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Copies the offscreen bitmap onto the real canvas with no transfer mode.
        paint = new Paint();
        paint.setXfermode(null);
    }

    Paint paint = new Paint();

    /**
     * Builds the region between the top-left corner square and a quarter ellipse. With the 20 px
     * defaults it runs from (0,20) up to (0,0), across to (20,0), then along an arc in the 40 x 40
     * box from its top point counter-clockwise to (0,20).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Mirrors the left corner: for a 300 px wide view the path runs through (300,20), (300,0) and
     * (280,0), then follows an arc in the box spanning x 260 to 300 and y 0 to 40, clockwise from
     * its top point down to (300,20).
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), cornerHeight * 2 + 0), -90,
                90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Picks a placeholder in this order: the given preview bitmap as it is; else the preview
     * string, decoded and blurred; else the default resource, whose padding is reported to
     * onPaddingComputed; else the shared default bitmap.
     */
    private Drawable getPlaceholderDrawable(int defaultResId, String previewPhoto, Bitmap preview) {
        Drawable drawable = null;
        Bitmap preBitmap = preview;
        if (preBitmap != null) {
            return UiUtils.createBitmapDrawable(getResources(), preBitmap);
        } else {
            if (!StringUtils.isEmpty(previewPhoto)) {
                Bitmap bm = app.cache.ImageUtils.decodeHexImage(previewPhoto);
                preBitmap = BitmapUtils.blur(bm, 5, false);
            }

            if (preBitmap != null) {
                drawable = UiUtils.createBitmapDrawable(getResources(), preBitmap);
            } else if (defaultResId > 0) {
                // The padding comes from a freshly fetched drawable, while the drawable returned
                // comes from the cache.
                Rect rect = new Rect(0, 0, 0, 0);
                getResources().getDrawable(defaultResId).getPadding(rect);
                onPaddingComputed(rect);
                drawable = UiUtils.getCachedDrawable(defaultResId);
            } else {
                drawable = UiUtils.createBitmapDrawable(getResources(),
                        ChatMediaHelper.getDefaultBitmap());
            }
        }
        return drawable;
    }

    @SuppressLint("NewApi")
    private void invalidateView(){
        // From API 16 the redraw is scheduled for the next animation frame; older versions
        // invalidate directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    /**
     * The wrap-and-set must happen on the main thread, so a call from any other thread is posted
     * there.
     */
    private void setImageBitmapFromThread(final Bitmap bm) {
        if (MainThread.isMainThread()) {
            setMaskImageBitmap(bm);
        } else {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    setMaskImageBitmap(bm);
                }
            });
        }
    }

    private void setProgressVisibility(View progressbar) {
        if (progressbar != null) {
        UiUtils.setGone(progressbar);
        }
    }

    /**
     * Handles the isGif path with the same two branches as loadImageWithRequest, but here
     * ImageLoader loads a drawable into this view. On success the cached file is decoded inside
     * the callback to size the broadcast. The preview placeholder gets corners rounded by 1 dp,
     * and no preview string is decoded.
     */
    private void loadVideoFrame(final String url, final View progressbar, int defaultResId, final Optional<DownloadManager.DownloadTaskInfo> task) {
        final String path = url;
        if (showDestruct) {
            showPlaceholder(imagePreView, defaultResId);

            SimpleTarget<File> fileTarget = new SimpleTarget<File>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    RoundedImageView.this.isLoaded = true;
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                    if (progressbar != null) {
                        progressbar.setVisibility(View.GONE);
                    }

                    RoundedImageView.this.isLoaded = false;
                    // 同步展示闪照蒙层
                    setShowDestruct(true);
                    invalidateView();
                }
            };

            ImageLoader.create(context).preloadUrlIntoTarget(url, progressListener, fileTarget);
        } else {
            setShowDestruct(false);

            RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> listener = new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                           boolean isFirstResource) {
                    isLoaded = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                        Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource,
                        boolean isFromCache) {
                    if (progressbar != null) {
                        progressbar.setVisibility(View.GONE);
                    }

                    // The file is looked up by the request URL; nothing is broadcast unless it
                    // exists and a task is given.
                    File file = BitmapCache.getInstance().getCachedFile(path);
                    isLoaded = false;

                    if (file != null && file.exists() && task.isPresent()) {
                        // Unlike the image path, this decodes the whole file just to read its
                        // size.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        Intent intentTag = new Intent(
                                "LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG");
                        intentTag.putExtra("FILE_LOAD_URL", path);
                        intentTag.putExtra("MULTIMEDIA_IMAGE_WIDTH", width);
                        intentTag.putExtra("MULTIMEDIA_IMAGE_HEIGHT", height);
                        intentTag.putParcelableArrayListExtra("FILE_LOAD_UUID",
                                Lists.newArrayList(task.get()));

                        BroadcastHelper.getInstance().sendBroadcast(intentTag);
                    }

                    return false;
                }
            };

            // previewPhoto is passed as null, so only the preview bitmap, the resource or the
            // default can become the placeholder.
            Bitmap previewBm = imagePreView;
            Drawable placeDrawable;
            if (previewBm != null) {
                placeDrawable = getPlaceholderDrawable(
                        defaultResId,
                        null,
                        UiUtils.toRoundCorner(previewBm, UiUtils.dpToPx(1.0F)));
            } else {
                placeDrawable = getPlaceholderDrawable(defaultResId, null, null);
            }

            // The target size is the layout params that were set before prepareLoad.
            ImageLoader.create(context).loadUrlWithModelAndListener(url, this,
                    getLayoutParams().width, getLayoutParams().height,
                    placeDrawable, progressListener, listener);
        }
    }

    // ==============================================================================================
    // SECTION: Public methods
    // ==============================================================================================

    public void recycleImagePreView() {
        // Hands the preview to BitmapCache as a shared bitmap; this field still points to it
        // afterwards.
        if (imagePreView != null) {
            BitmapCache.getInstance().setSharedBitmap(imagePreView);
        }
    }

    /**
     * A non-null bitmap is wrapped and styled on the main thread. Null removes the image and
     * forgets the mask drawable, so getSourceBitmap then returns null.
     */
    public void setBitmapInternal(Bitmap localBitmap, String netUrl) {
        if (localBitmap != null) {
            setImageBitmapFromThread(localBitmap);
        } else {
            maskDrawable = null;
            super.setImageDrawable(null);
        }
    }

    /**
     * When netUrl matches the current load (ignoring case) and a preview string is stored, the
     * given bitmap is set aside and the blurred preview is shown instead; otherwise the given
     * bitmap is shown. For example, with downloadUrl "a", netUrl "A" and a stored preview, the
     * preview wins.
     */
    public void setBitmapWithFallback(Bitmap localBitmap, String netUrl) {
        Bitmap bitmap;
        if (!StringUtils.equalsIgnoreCase(netUrl, downloadUrl) || StringUtils.isEmpty(localPath)) {
            bitmap = localBitmap;
        } else {
            Bitmap bm = app.cache.ImageUtils.decodeHexImage(localPath);
            bitmap = BitmapUtils.blur(bm, 5, false);
        }
        setBitmapInternal(bitmap, "");
    }

    /**
     * Writes the size into the existing layout params in place. A GIF with a URL goes through
     * setLayoutSize, a map gets fixed default thumb sizes, and anything else goes through
     * fitLayoutSize; both helpers are bounded by the min and max fields.
     */
    public void updateLayoutParams(int width, int height) {
        // gif需要根据具体的尺寸设置调整
        if (downloadUrl != null && isGif) {
            ImageUtils.setLayoutSize(width, height,
                    minWidth, minHeight, maxWidth,
                    maxHeight, getLayoutParams());
        } else if (isMap) {
            getLayoutParams().height = ImageUtils.getDefaultThumbWidth();
            getLayoutParams().width = ImageUtils.getDefaultThumbHeight();
        } else {
            ImageUtils.fitLayoutSize(width, height,
                    minWidth, minHeight, maxWidth,
                    maxHeight, getLayoutParams());
        }
    }

    /**
     * Sizes of zero or below are ignored; otherwise they are stored for getRenderInfo and the
     * layout is resized.
     */
    public void setViewSize(int width, int height) {
        if (width > 0 && height > 0) {
            viewWidth = width;
            viewHeight = height;
            updateLayoutParams(width, height);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Bitmap getImagePreView() {
        return imagePreView;
    }

    public String getPreviewPhotoString() {
        return previewPhotoString;
    }

    /**
     * Returns the stored requested type, not the FIT_XY handed to ImageView; it is null if
     * setScaleType was never called.
     */
    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap getSourceBitmap() {
        if (maskDrawable == null) {
            return null;
        } else {
            return maskDrawable.getBitmap();
        }
    }

    public ImageType getType() {
        return type;
    }

    // 取消加载
    public void cancelLoad() {
        // Only the loader from the last prepareLoad that had a progress bar is cancelled.
        if (progressListener != null) {
            progressListener.cancelCurrent();
        }
    }

    /**
     * Packs the sizes into ScreenBounds under these names: max height as bottom, max width as
     * right, min height as top, min width as left, and the view size as width and height. Readers
     * must use the same mapping.
     */
    public ScreenBounds getRenderInfo() {
        ScreenBounds info = new ScreenBounds();
        info.setBottom(maxHeight);
        info.setRight(maxWidth);

        info.setTop(minHeight);
        info.setLeft(minWidth);

        info.setWidth(viewWidth);
        info.setHeight(viewHeight);

        return info;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 仅仅支持顶部圆角模式
        if(onlyTopRound){
            // Draws into an ARGB_8888 bitmap the size of the view so DST_OUT can erase the corners
            // to transparency, then copies it to the canvas and frees it. A new bitmap is made on
            // every draw, and the view must have a non-zero size here.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = new Canvas(bitmap);
            super.onDraw(cacheCanvas);
            drawTopLeftCorner(cacheCanvas);
            drawTopRightCorner(cacheCanvas);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            bitmap.recycle();
        } else {
            super.onDraw(canvas);
            // 基于图片绘制蒙层
            if (showDestruct) {
                if (destructBitmap != null) {
                    // The overlay is centred: a 60 x 60 overlay in a 300 x 200 view lands at (120,
                    // 70).
                    canvas.drawBitmap(destructBitmap,
                            (getWidth() - destructBitmap.getWidth()) / 2,
                            (getHeight() - destructBitmap.getHeight()) / 2,
                            null);
                }
                // Invalidating from onDraw keeps the view redrawing every frame while showDestruct
                // is set, even when there is no overlay bitmap.
                invalidateView();
            }
        }
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Routes the newer API through setBackgroundDrawable, so both entry points get the same
     * wrapping and styling.
     */
    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The background is wrapped and styled before ImageView receives it, and kept so that
        // later radius or scale-type changes can restyle it.
        backgroundDrawable = RequestContext.wrap(background);
        applyBackground();

        super.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * An equal value returns early; otherwise both the image and the background are restyled,
     * without an invalidate.
     */
    public void setCornerRadius(int radius) {
        if (cornerRadius == radius) {
            return;
        }
        cornerRadius = radius;

        applyMask();
        applyBackground();
    }

    /**
     * Every bitmap set this way, including Glide results, passes through setBitmapInternal and so
     * ends up in the styled mask drawable.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        String filePath = DownloadManager.getInstance().getFilePath(downloadUrl);
        setBitmapInternal(bitmap, filePath);
    }

    public void setImagePreView(Bitmap imagePreView) {
        this.imagePreView = imagePreView;
        invalidate();
    }

    /**
     * A cached BitmapDrawable is shown through the mask drawable, so it gets rounding and a
     * border. Any other drawable is set by ImageView unstyled, and a missing cached drawable
     * changes nothing.
     */
    @Override
    public void setImageResource(int resId) {
        Drawable drawable = UiUtils.getCachedDrawable(resId);
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                setMaskImageBitmap(((BitmapDrawable) drawable).getBitmap());
            } else {
                super.setImageResource(resId);
            }
        }
    }

    // setIsGif
    public void setIsGif(boolean isgif) {
        this.isGif = isgif;
    }

    public void setIsMap(boolean isMap) {
        this.isMap = isMap;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Null is ignored here, unlike in setBitmapInternal; each call wraps the bitmap in a new
     * RequestContext and styles it before display.
     */
    public void setMaskImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            maskDrawable = new RequestContext(bitmap);
            applyMask();

            super.setImageDrawable(maskDrawable);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setOnlyTopRound(boolean onlyTopRound) {
        this.onlyTopRound =onlyTopRound;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Null throws a NullPointerException.
        if (scaleType == null) {
            throw new NullPointerException();
        }
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // Every type but MATRIX reaches ImageView as FIT_XY, which stretches the drawable to
            // the view bounds, while the stored type goes to the wrapped drawables; MATRIX passes
            // straight through.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            applyMask();
            applyBackground();
            invalidate();
        }
    }

    /**
     * @param:是否是阅后即焚
     */
    public void setShowDestruct(boolean destruct) {
        this.showDestruct = destruct;

        // The overlay bitmap is loaded only when the view is tagged PhotoType.IMAGE and none is
        // held yet, and the cached destruct_circle drawable must be a BitmapDrawable for the cast.
        // Clearing the flag keeps the bitmap for reuse.
        if(destruct && PhotoType.IMAGE == getTag(R.id.tag_photo_type)) {
            if (destructBitmap == null) {
                Drawable circle = UiUtils.getCachedDrawable(R.drawable.destruct_circle);
                destructBitmap = ((BitmapDrawable)circle).getBitmap();
            }
        }
    }

    public void setType(ImageType type) {
        this.type = type;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * Sizes the layout from previewSize, tags the view as an image and starts the load with the
     * given progress view. An unknown preview size falls back to the minimums, for example 270 x
     * 270 on a 1080 px screen. previewSize must not be null.
     */
    public void loadImageWithHolder(
            String imgUrl, int defaultResId, String previewPhoto, View holder, boolean showAnim,
            ImageSize previewSize, boolean isDes, Optional<DownloadManager.DownloadTaskInfo> task) {
        this.downloadUrl = imgUrl;

        if (previewSize.getWidth() > 0 && previewSize.getHeight() > 0) {
            updateLayoutParams(previewSize.getWidth(), previewSize.getHeight());
        } else {
            updateLayoutParams(minWidth, minHeight);
        }

        // The tag must be set before loading, because setShowDestruct reads it in the download
        // callbacks.
        setTag(R.id.tag_photo_type, PhotoType.IMAGE);
        prepareLoad(imgUrl, defaultResId, previewPhoto, holder, showAnim, isDes, task);
    }

    /**
     * Same as loadImageWithHolder but with no progress view, so the progress handler and listener
     * from an earlier load are not replaced.
     */
    public void loadImageWithoutView(
            String imgUrl, int defaultResId, String previewPhoto, boolean showAnim, ImageSize previewSize,
            boolean isDes, Optional<DownloadManager.DownloadTaskInfo> task) {
        this.downloadUrl = imgUrl;
        loadImageWithHolder(
                imgUrl, defaultResId, previewPhoto, null, showAnim, previewSize, isDes, task);
    }

    /**
     * Tags the view as a video, so setShowDestruct will not load the overlay for it, and loads
     * with no progress view. A missing size leaves the current layout params as they are.
     */
    public void loadVideo(String imgUrl, int defaultResId, String previewPhoto,
                          boolean showAnim, int width, int height, boolean isDes,
                          Optional<DownloadManager.DownloadTaskInfo> task) {
        this.downloadUrl = imgUrl;
        if (width > 0 && height > 0) {
            updateLayoutParams(width, height);
        }

        setTag(R.id.tag_photo_type, PhotoType.VIDEO);
        prepareLoad(imgUrl, defaultResId, previewPhoto, null, showAnim, isDes, task);
    }

    /**
     * Like loadImageWithHolder, but takes an explicit width and height and always passes false as
     * the destruct argument.
     */
    public void loadImageWithSize(
            String imgUrl, int defaultResId, String previewPhoto, View holder, boolean showAnim,
            int width, int height, Optional<DownloadManager.DownloadTaskInfo> task) {
        this.downloadUrl = imgUrl;

        if (width > 0 && height > 0) {
            updateLayoutParams(width, height);
        } else {
            updateLayoutParams(minWidth, minHeight);
        }

        setTag(R.id.tag_photo_type, PhotoType.IMAGE);
        prepareLoad(imgUrl, defaultResId, previewPhoto, holder, showAnim, false, task);
    }

}
