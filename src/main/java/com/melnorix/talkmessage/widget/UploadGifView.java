/*
 * A RelativeLayout that shows one chat image message as a size-bounded thumbnail with a circular
 * progress overlay. Setting a ChatMessageItem as the tag drives everything: bindMessage picks the
 * image URL, sizes the layout from the message's dimensions, then either shows a mask bitmap or
 * loads the image. The image comes from the CacheManager file when one exists, and from the URL
 * otherwise. When the message yields download task info, a second bitmap load broadcasts the
 * decoded width and height. As a ViewLoader.Listener it decodes and caches downloaded bytes and,
 * on success, resizes and reloads; the pendingLoad flag is shared by every load callback.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.photo.PhotoType;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.image.ImageLoadCallback;
import com.melnorix.talkmessage.utils.image.ImageLoader;

import java.io.File;

public class UploadGifView extends RelativeLayout implements ViewLoader.Listener {

    /**
     * The inner image view found in the inflated layout; each load and mask bitmap goes into it.
     */
    private RoundedImageView imageView;
    private RelativeLayout contentLayout;
    private RelativeLayout progressContainer;
    private RoundProgressBar roundProgressBar;
    private Context context;

    /**
     * Set only by bindMessage; the broadcasts send it as FILE_LOAD_URL and onDetachedFromWindow
     * uses it as the listener key.
     */
    private String imageUrl;
    /**
     * Stays 0 unless setCorenrRadius accepts a value; each ImageLoadCallback is built with it.
     */
    private int cornerRadius;

    /**
     * Bounds passed to ImageUtils.setLayoutSize; initViews sets maxWidth from getThumbHeight and
     * maxHeight from getThumbWidth, and the setters below can replace them.
     */
    private int maxWidth;
    private int maxHeight;

    /**
     * Also passed to ImageUtils.setLayoutSize; both are a quarter of the screen width.
     */
    private int thumbWidth;
    private int thumbHeight;

    /**
     * Starts true; every success callback sets it false and every failure callback sets it back to
     * true, so it reflects the last load that finished.
     */
    private boolean pendingLoad = true;// 图片未加载成功时为 true

    /**
     * Left empty; the visible progress comes only from setProgressText.
     */
    @Override
    public void onProgress(String url, Object view, Object bundle, int loader, long progress, long total) {

    }

    /**
     * Only a success with both a view and a bitmap does anything; failures are ignored and leave
     * the current display as it is.
     */
    @Override
    public void onResult(final String url, boolean isSuccess, Object o, Object bundle, int width, String msg,
                         byte[] bytes, Object bitmap, Exception e, boolean cachedResult) {
        if (isSuccess) {
            Bitmap bitmap1 = (Bitmap) bitmap;
            final RoundedImageView imageView = (RoundedImageView) o;

            if (imageView != null && bitmap1 != null) {
                imageView.onLoadReset();

                int mWidth = bitmap1.getWidth();
                int mHeight = bitmap1.getHeight();
                // The bitmap's own size replaces the message's size before reloading, so the
                // reload gets the new layout params.
                updateSize(mWidth, mHeight);
                // Passing a null message makes loadImage skip the broadcast load and only display
                // the image.
                loadImage(null, url, imageView);
            }
        }
    }

    @Override
    public Object decodeData(String s, boolean b, String s1, int i, byte[] bytes, Object o) {

        // The cache is keyed by the third argument; bytes are decoded only on a cache miss, and a
        // null result is returned when both the cache and the bytes are empty.
        Bitmap bmp = DownloadManager.getInstance().getCachedBitmap(s1);
        if(bmp == null && bytes != null) {
            bmp = ImageUtils.decodeBytes(bytes, 0, bytes.length);
            // Whatever decodeBytes returns is cached under the same key, so the next call for that
            // key skips decoding.
            DownloadManager.getInstance().cacheBitmap(s1, bmp);
        }

        return bmp;
    }

    /**
     * Runs the same steps as the two-argument constructor, through init.
     */
    public UploadGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public UploadGifView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

        applyAttributes(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        initViews(context);

        applyAttributes(context, attrs);
    }

    /**
     * Must run before applyAttributes, which returns early while imageView is still null.
     */
    private void initViews(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        contentLayout = (RelativeLayout) UiUtils.inflateViewFromInflater(inflater, R.layout.chat_item_img_upload_container);
        addView(contentLayout);

        imageView = (RoundedImageView) findViewById(R.id.uploadImage);

        progressContainer = (RelativeLayout) findViewById(R.id.m_progress_container);

        roundProgressBar = (RoundProgressBar) findViewById(R.id.m_progress_circular);
        // The progress bar shows its icon but starts out not progressing until setProgressText is
        // called.
        roundProgressBar.showProgressIcon();
        setStartProgress(false);

        // Both thumbnail sides use the screen width; for example, 1080 px gives (int) (1080 *
        // 0.25) = 270 for each.
        thumbWidth = (int) ((CommonFunc.getScreenWidth()) * 0.25);
        thumbHeight = (int) ((CommonFunc.getScreenWidth()) * 0.25);

        maxWidth = ImageUtils.getThumbHeight();
        maxHeight = ImageUtils.getThumbWidth();

        this.context = context;

    }

    public boolean isPendingLoad() {
        return pendingLoad;
    }

    public RoundedImageView getImageView() {
        return imageView;
    }

    public RoundProgressBar getRoundProgressBar() {
        return roundProgressBar;
    }

    /**
     * Called only from setTag; message must be non-null, since its getters are called right away.
     */
    private void bindMessage(ChatMessageItem message) {

        // A non-empty user id is taken as the image location and is resolved with UrlUtils unless
        // it is a local file; otherwise the sender id is used as is.
        if (!StringUtils.isEmpty(message.getUserId())) {
            imageUrl = message.getUserId();

            if (!CommonFunc.isLocalFile(imageUrl)) {
                imageUrl = UrlUtils.resolveUrl(imageUrl);
            }

        } else {
            imageUrl = message.getSenderId();
        }

        imageView.setTag(R.id.TAG_PHOTO_TYPE, PhotoType.IMAGE);

        // The size is set before any load because both load paths pass this view's layout width
        // and height to ImageLoader.
        updateSize(message.getSenderOrDefault().getWidth(), message.getSenderOrDefault().getHeight());

        // With an empty URL nothing is reset or loaded, so the view keeps what it showed before.
        if (!StringUtils.isEmpty(imageUrl)) {
            imageView.onLoadReset();

            // A page index above 0 only shows a mask (the stored preview, or the default bitmap)
            // and starts no load.
            if (message.getPageIndex() > 0) {
                if (imageView.getImagePreView() != null) {
                    imageView.setMaskImageBitmap(imageView.getImagePreView());
                }else {
                    // 设置默认显示图
                    imageView.setMaskImageBitmap(ChatMediaHelper.getDefaultBitmap());
                }
            } else {
                loadImage(message, imageUrl, imageView);
                // Called after loadImage, so it runs right after the load starts and before any
                // load result.
                imageView.setShowDestruct(false);
            }

        }
    }

    /**
     * 显示 自定义的 ImageView
     *
     * @param message   消息
     * @param url       url 地址
     * @param imageView 显示的view
     */
    private void loadImage(ChatMessageItem message, String url, RoundedImageView imageView) {

        // The false flag is passed to CacheManager as is; the returned path is treated as a file
        // that may not exist yet.
        String cacheKey = CacheManager.getInstance().getCachePath(url, false);
        File cacheFile = new File(cacheKey);

        if (cacheFile.exists()) {

            loadLocalGif(message, cacheFile, imageView);

        } else {

            loadRemoteGif(message, url, imageView);
        }
    }

    /**
     * 加载本地图片显示
     */
    private void loadLocalGif(final ChatMessageItem message, File cacheFile, final RoundedImageView imageView) {

        // The broadcast load runs only for a real message; calls from onResult pass null and reach
        // only the display load below.
        if (message != null) {
            // The Optional decides whether the dimension broadcast is sent; when it is absent the
            // bitmap still loads and pendingLoad still changes.
            final Optional<DownloadManager.DownloadTaskInfo>
                    downloadTaskInfo = ChatMessageValidator.validateChatMessage(message);

            RequestListener<File, Bitmap> requestListener = new RequestListener<File, Bitmap>() {

                @Override
                public boolean onException(Exception e, File model, Target<Bitmap> target,
                                           boolean isFromMemoryCache) {

                    // On failure the default picture becomes both the stored preview and the mask,
                    // so a later bindMessage with a page index above 0 shows it too.
                    Bitmap mWaitLoadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_pic_black);
                    UploadGifView.this.imageView.setImagePreView(mWaitLoadBitmap);

                    UploadGifView.this.imageView.setMaskImageBitmap(mWaitLoadBitmap);

                    pendingLoad = true;

                    // Returning false leaves Glide's usual handling of the failure and of the
                    // resource in place.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource,
                                               File model,
                                               Target<Bitmap> target,
                                               boolean isFromMemoryCache,
                                               boolean isFirstResource) {

                    int mWidth = resource.getWidth();
                    int mHeight = resource.getHeight();

                    pendingLoad = false;
                    if (downloadTaskInfo.isPresent()) {
                        // The intent carries the URL, the decoded width and height, and a list
                        // with the single task info, and is sent through the activity held by
                        // ActivityHelper.
                        Intent intent = new Intent("LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG");
                        intent.putExtra("FILE_LOAD_URL", imageUrl);
                        intent.putExtra("MULTIMEDIA_IMAGE_WIDTH", mWidth);
                        intent.putExtra("MULTIMEDIA_IMAGE_HEIGHT", mHeight);
                        intent.putParcelableArrayListExtra(
                                "FILE_LOAD_UUID",
                                Lists.newArrayList(downloadTaskInfo.get())
                        );
                        ActivityHelper.getInstance().getActivity().sendBroadcast(intent);
                    }

                    return false;
                }
            };

            // The target does nothing but clear pendingLoad; this load exists only to read the
            // bitmap's size for the broadcast.
            ImageLoader.create(context).loadWithRequestListenerIntoTarget(
                    cacheFile,
                    requestListener,
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation<? super Bitmap> transition) {
                            pendingLoad = false;
                        }
                    });

        }

        // This listener only flips pendingLoad for the display load, which runs whether or not a
        // message was given.
        RequestListener<File, com.bumptech.glide.load.resource.drawable.GlideDrawable> requestListener = new RequestListener<File, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, File model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache) {
                pendingLoad = true;
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, File model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                pendingLoad = false;
                return false;
            }
        };


        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(context, cornerRadius, 0);
        // When a preview exists, a copy with 1 dp rounded corners is passed to both drawable
        // arguments of the load; otherwise both are null.
        if (this.imageView.getImagePreView() != null) {
            Bitmap loadBmp = UiUtils.toRoundCorner(this.imageView.getImagePreView(), UiUtils.dpToPx(1.0F));
            Drawable drawable = UiUtils.createBitmapDrawable(getResources(), loadBmp);

            ImageLoader
                    .create(context)
                    .loadWithTransformsAndRequestListener(cacheFile, imageView, getLayoutParams().width, getLayoutParams().height,
                            drawable, drawable, imageLoadCallback,
                            requestListener
                    );
        } else {
            ImageLoader
                    .create(context)
                    .loadWithTransformsAndRequestListener(cacheFile, imageView, getLayoutParams().width, getLayoutParams().height,
                            null, null, imageLoadCallback,
                            requestListener
                    );
        }
    }

    /**
     * 加载从网络的图片显示
     */
    private void loadRemoteGif(final ChatMessageItem chatMessage2, String loadFileUrl, final RoundedImageView loadImageView) {

        // Same broadcast load as in loadLocalGif, but from the URL string rather than the cache
        // file.
        if (chatMessage2 != null) {
            final Optional<DownloadManager.DownloadTaskInfo>
                    downloadTaskInfo = ChatMessageValidator.validateChatMessage(chatMessage2);

            RequestListener<String, Bitmap> requestListener = new RequestListener<String, Bitmap>() {

                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target,
                                           boolean isFromMemoryCache) {

                    // Inside this anonymous class, imageView is the field, not the loadImageView
                    // argument.
                    Bitmap mWaitLoadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_pic_black);
                    imageView.setImagePreView(mWaitLoadBitmap);

                    imageView.setMaskImageBitmap(mWaitLoadBitmap);

                    pendingLoad = true;

                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource,
                                               String model,
                                               Target<Bitmap> target,
                                               boolean isFromMemoryCache,
                                               boolean isFirstResource) {

                    int mWidth = resource.getWidth();
                    int mHeight = resource.getHeight();

                    pendingLoad = false;
                    if (downloadTaskInfo.isPresent()) {
                        Intent intent = new Intent("LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG");
                        intent.putExtra("FILE_LOAD_URL", imageUrl);
                        intent.putExtra("MULTIMEDIA_IMAGE_WIDTH", mWidth);
                        intent.putExtra("MULTIMEDIA_IMAGE_HEIGHT", mHeight);
                        intent.putParcelableArrayListExtra(
                                "FILE_LOAD_UUID",
                                Lists.newArrayList(downloadTaskInfo.get())
                        );
                        ActivityHelper.getInstance().getActivity().sendBroadcast(intent);
                    }

                    return false;
                }
            };

            ImageLoader.create(context).loadWithRequestListenerIntoTarget(loadFileUrl,
                    requestListener,
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            pendingLoad = false;
                        }
                    });

        }

        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(context, cornerRadius, 0);
        if (imageView.getImagePreView() != null) {
            Bitmap loadBmp = UiUtils.toRoundCorner(imageView.getImagePreView(), UiUtils.dpToPx(1.0F));
            Drawable drawable = UiUtils.createBitmapDrawable(getResources(), loadBmp);

            // Unlike the local path, this display load has no listener, so only the broadcast load
            // above updates pendingLoad for remote images.
            ImageLoader
                    .create(context)
                    .loadWithTransform(loadFileUrl, loadImageView, getLayoutParams().width, getLayoutParams().height,
                            drawable, drawable, imageLoadCallback);
        } else {
            ImageLoader
                    .create(context)
                    .loadWithTransform(loadFileUrl, loadImageView, getLayoutParams().width, getLayoutParams().height,
                            null, null, imageLoadCallback);
        }
    }

    public void setImageDrawable(Drawable drawable) {

        if (imageView != null) imageView.setImageDrawable(drawable);
    }

    /**
     * Negative values are ignored; the -1 default from applyAttributes therefore leaves the radius
     * unchanged, while 0 is accepted.
     */
    public void setCorenrRadius(int cornerRadius) {
        if (cornerRadius > -1) {
            this.cornerRadius = cornerRadius;

            if (imageView != null) {
                imageView.setCornerRadius(cornerRadius);
            }
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        if (imageView == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadImageView);

        if (typedArray != null) {
            // Reads the dimension at index 1 of the UploadImageView styleable, with -1 when it is
            // not set.
            int radius = typedArray.getDimensionPixelSize(1, -1);

            setCorenrRadius(radius);

            // The TypedArray is recycled only after its value has been read and applied.
            typedArray.recycle();
        }
    }

    /**
     * Both this view's and contentLayout's layout params must be non-null when this runs.
     */
    public void updateSize(int width, int height) {

        ImageUtils.setLayoutSize(width, height,
                thumbWidth, thumbHeight,
                maxWidth, maxHeight,
                contentLayout.getLayoutParams()
        );

        // The outer view copies the inner layout's size, so that both match what setLayoutSize
        // worked out.
        getLayoutParams().width = contentLayout.getLayoutParams().width;
        getLayoutParams().height = contentLayout.getLayoutParams().height;
    }

    /**
     * Every tag set on this view must be a ChatMessageItem. Any other type throws ClassCastException
     * here, and a null tag fails inside bindMessage when it reads the message.
     */
    @Override
    public void setTag(Object tag) {
        // The tag is stored before the cast, so it is kept even when the cast or the binding then
        // throws.
        super.setTag(tag);

        ChatMessageItem message = (ChatMessageItem) tag;
        bindMessage(message);
    }

    @Override
    public void setVisibility(int visibility) {

        // Becoming visible always hides the progress overlay; other visibility values leave it
        // alone.
        if (View.VISIBLE == visibility) {
            progressContainer.setVisibility(View.GONE);
        }

        super.setVisibility(visibility);
    }

    public void hideProgress() {

        // Checked first so an overlay that is already gone is not set again.
        if (progressContainer.getVisibility() != View.GONE) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each call shows the overlay and restarts the progress state before setting the value.
     */
    public void setProgressText(final int progress) {

        progressContainer.setVisibility(View.VISIBLE);

        setStartProgress(true);
        roundProgressBar.setProgress(progress);

    }

    public void setStartProgress(boolean isProgress) {
        if (roundProgressBar != null) {
            roundProgressBar.setStartProgress(isProgress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // The listener is removed under the same URL that bindMessage stored.
        DownloadManager.getInstance().removeNetworkListener(imageUrl);
    }

    /**
     * Neither setter resizes the view; the new bound applies from the next updateSize.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
