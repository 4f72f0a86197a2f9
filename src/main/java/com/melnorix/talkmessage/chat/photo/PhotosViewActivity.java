/*
 * Shows a swipeable full-screen preview of the image and video URLs or local paths given in the
 * launching Intent, animating in from the caller's on-screen rect and shrinking out on close.
 * onCreate prepares the window, reads the extras, builds the views and the ViewPager, and
 * registers receivers. The pager then asks getPageView for each page, which picks a loader by URL
 * kind: remote or local, disk-cached or not, GIF or video. All pages share the animState field,
 * and only the first load that finds it ready animates in. Closing goes through
 * finishWithAnimation, which looks up a target rect in TextRectRegistry.
 */
package com.melnorix.talkmessage.chat.photo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import app.broadcast.BroadcastHelper;
import app.cache.GlLimits;
import app.cache.ImageUtils;
import app.cache.LanguageUtil;
import app.cache.MainThread;
import app.chat.type.ChatType;
import chat.conversation.PrivateConversation;
import app.log.AsyncLog;
import app.message.model.MessageEntry;
import app.settings.AppConfig;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatPreviewImage;
import com.melnorix.talkmessage.chat.emoji.EditPictureView;
import com.melnorix.talkmessage.chat.photo.events.EventBusProvider;
import com.melnorix.talkmessage.chat.photo.events.PhotoEventsStub;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.BitmapCache;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ImagePrefs;
import com.melnorix.talkmessage.utils.MediaUtils;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.Glide.progress.ProgressUrlLoader;
import com.melnorix.talkmessage.utils.image.BitmapSourceTarget;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;
import com.melnorix.talkmessage.widget.CirCleProgressView;
import com.melnorix.talkmessage.widget.ViewPagerAdapter;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the pager adapter's PageProvider, supplying the page count and page views, and as the
 * popup menu's click listener. Subclasses customize it through getLayoutId and the empty hooks
 * such as onIntentParsed, onImageShown and onAnimationStateChanged.
 */
public class PhotosViewActivity extends FragmentActivity implements ViewPagerAdapter.PageProvider, ItemClickListener {

    private boolean needFullScreen;//是否需要全屏显示
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, each only when
     * non-null.
     */
    private VideoDownloadReceiver videoReceiver;
    private TaskDownloadReceiver taskReceiver;
    /**
     * Rebuilt by showLongClickMenu on each long press; item clicks come back through
     * onPopupItemClick.
     */
    PopupMenu actionDialog;
    ViewPager viewPager;
    protected EditPictureView editView;
    /**
     * Progress bar most recently made visible by a delayed page task (ProgressShowRunnable or the
     * play-icon task). Both close paths hide it before animating out.
     */
    RoundProgressBar loadingProgressBar;
    /**
     * Caption text per page index; pages past the end of this list, or with blank text, show no
     * caption.
     */
    List<String> imageTexts;
    private ViewPagerAdapter pagerAdapter;
    protected RelativeLayout captionLayout;
    private TextView captionView;
    private boolean needSendButton;
    private RelativeLayout contentLayout;
    private CheckBox selectCheckBox;
    private DisplayMetrics displayMetrics;
    private LayoutInflater layoutInflater;
    /**
     * Target size for the placeholder; both default to -1, and getPlaceholder scales only when
     * both are positive. open passes layout-param sizes, which are negative for MATCH_PARENT or
     * WRAP_CONTENT, so such views get no scaling.
     */
    private int smallCacheWidth;
    private int smallCacheHeight;
    /**
     * Last fallback in getPlaceholder, loaded from a resource in initView.
     */
    private Drawable placeholderDrawable;
    /**
     * Encoded preview that getPlaceholder passes to ImageUtils.decodeHexImage and then blurs, used
     * when BitmapCache holds no shared bitmap.
     */
    private String previewString;
    /**
     * When non-null, loadUrlImage uses it as the placeholder instead of calling getPlaceholder.
     */
    protected Bitmap previewBitmap;
    /**
     * On-screen bounds of the view tapped in the caller, -1 when absent. configureImageView hands
     * them to the image as the origin of the enter animation.
     */
    private int localWidth;
    private int localHeight;
    private int localX;
    private int localY;
    private String introduceText;
    /**
     * chatType and chatId let getPageView load the chat message behind a video page; when chatType
     * is null, no message is looked up.
     */
    protected ChatType chatType;
    protected long chatId;
    protected String currentUuid;
    /**
     * Source of uuidList when previewSource is chat: fillUuidList takes one key per item, in
     * order.
     */
    protected List<MessageEntry> chatItems;

    protected void onVideoStateChanged(boolean animating) {
    }

    /**
     * When false, a long press shows no menu.
     */
    boolean dialogEnabled = true;

    List<String> imageUrls = null;
    /**
     * When true the image fills the page with FIT_CENTER; when false it gets a centred square as
     * wide as the screen.
     */
    private boolean useOriginalSize = false;

    private Timer timer = null;

    /**
     * selectedUrls is index-aligned with imageUrls. All entries start selected, and unchecking
     * writes null at the page index instead of removing it, so later indexes stay valid.
     * onBackPressed drops the nulls.
     */
    private boolean selectable = false;
    private ArrayList<String> selectedUrls = new ArrayList<String>();

    /**
     * Current page, kept up to date by onPageSelected for the selection check box listener.
     */
    private int currentIndex = 0;

    /**
     * Label used when uuidList is empty. finishWithAnimation shrinks the image onto the registered
     * rect only when the current label equals this value.
     */
    private String defaultUuid = "a1";

    /**
     * When non-empty it holds one uuid per page; updateCaption gives the page's uuid to
     * TextRectRegistry as the label used to find the exit rect.
     */
    protected List<String> uuidList = new ArrayList<String>();
    protected boolean editViewVisible = true;

    /**
     * finish closes at once. backToOwnPosition starts animateOut itself and finishes when the
     * transform reports state 2. backToOherPosition only waits for state 2, so the caller must
     * start the exit animation, as finishWithAnimation does with animateOutFrom.
     */
    private static enum PreviewCloseMode {
        finish, backToOwnPosition, backToOherPosition
    }

    ;

    /**
     * Sent in INTENT_KEY_PREVIEWSOURCE as an ordinal, so reordering the constants changes what
     * senders mean. chat, photoShow and recentlyImage may animate even without uuids.
     */
    public static enum PreviewSource {
        other, chat, photoShow, recentlyImage, sendImageAlbum
    }

    ;

    /**
     * Filled when a page's progress bar is clicked, keyed by that page's URL, so
     * VideoDownloadReceiver can find the view whose download has finished.
     */
    private HashMap<String, ChatPreviewImage> imageViewMap =
            new HashMap<String, ChatPreviewImage>();

    /**
     * When true, the close paths send the NEEDSCORLLTOBOTTOM broadcast through BroadcastHelper.
     */
    protected boolean scrollToBottomOnPause = false;

    /**
     * imageView may be null only in finish mode. Every mode calls sendNaviBarBroadcast(true)
     * before finish, so the bar hidden during the enter animation is shown again.
     */
    private void handleClose(ChatPreviewImage imageView, PreviewCloseMode mode, Rect rect) {
        if (mode == PreviewCloseMode.finish) {
            sendNaviBarBroadcast(true);
            finish();
        } else if (mode == PreviewCloseMode.backToOwnPosition) {
            imageView.setOnTransformListener(new ChatPreviewImage.TransformListener() {

                @Override
                public void onTransformEnd(int state) {
                    // This listener treats state 2 as the end of the exit transform, while
                    // showBitmap treats 1 as the end of the enter transform.
                    if (state == 2) {
                        sendNaviBarBroadcast(true);
                        finish();
                    }
                }
            });
            imageView.animateOut();
        } else {
            imageView.setOnTransformListener(new ChatPreviewImage.TransformListener() {
                @Override
                public void onTransformEnd(int state) {
                    if (state == 2) {
                        sendNaviBarBroadcast(true);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Receives download progress from ProgressUrlLoader and drives the circular progress view of
     * one page.
     */
    private class ProgressHandler extends Handler {
        final CirCleProgressView progressView;

        ProgressHandler(CirCleProgressView progressView) {
            this.progressView = progressView;
        }

        public void hideProgress() {
            progressView.setVisibility(View.GONE);
        }

        public void showProgress() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is gone are dropped: from API 18 it checks
            // isDestroyed, on older versions isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!isDestroyed()) {
                    super.handleMessage(msg);
                    updateProgress(msg, progressView);
                }
            } else {
                if (!isFinishing()) {
                    super.handleMessage(msg);
                    updateProgress(msg, progressView);
                }
            }
        }
    }

    /**
     * Shared by all pages. It stays ready until the first animated load sets startAnim. The
     * placeholder path in loadImage sets endAnim when its enter transform ends, and
     * DelayedPreviewTarget and FallbackPreviewTarget check for endAnim to show the real bitmap at
     * once.
     */
    enum PreviewAnimState {
        ready, startAnim, endAnim
    }

    ;

    PreviewAnimState animState = PreviewAnimState.ready;

    private PreviewSource previewSource = PreviewSource.other;

    /**
     * Only a load that finds animState ready may animate. Sources other than chat, recentlyImage
     * and photoShow also need uuids: source other with an empty uuidList never animates, so its
     * images appear without the enter transform.
     */
    private boolean canAnimate() {
        if (previewSource == PreviewSource.chat || previewSource == PreviewSource.recentlyImage || previewSource == PreviewSource.photoShow) {
            return animState == PreviewAnimState.ready;
        } else {
            return animState == PreviewAnimState.ready &&
                    uuidList.size() != 0;
        }
    }

    /**
     * Overrides the FLAG_FULLSCREEN set in setupWindow so the status bar comes back while closing.
     */
    private void forceNotFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Stretches to exactly width x height, ignoring aspect: a 200 x 100 drawable scaled to 100 x
     * 100 gets factors 0.5 and 1.0. Returns src unchanged when it has no intrinsic size or cannot
     * be drawn into a bitmap.
     */
    private Drawable scaleDrawable(Drawable src, int width, int height) {
        int imgWidth = src.getIntrinsicWidth();
        int imgHeight = src.getIntrinsicHeight();
        if (imgWidth <= 0 || imgHeight <= 0) {
            return src;
        }

        Bitmap bitmap = drawableToBitmap(src);
        if (bitmap == null) {
            return src;
        }

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / imgWidth);
        float scaleHeight = ((float) height / imgHeight);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, matrix, true);
        return new BitmapDrawable(null, newBitmap);
    }

    /**
     * Opaque drawables use RGB_565 at 2 bytes per pixel; others use ARGB_8888 at 4 bytes to keep
     * alpha. setBounds also changes the bounds of src itself.
     */
    private Bitmap drawableToBitmap(Drawable src) {
        int imgWidth = src.getIntrinsicWidth();
        int imgHeight = src.getIntrinsicHeight();
        if (imgWidth <= 0 || imgHeight <= 0) {
            return null;
        }

        Bitmap.Config config =
                src.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight, config);
        Canvas canvas = new Canvas(bitmap);
        src.setBounds(0, 0, imgWidth, imgHeight);
        src.draw(canvas);
        return bitmap;
    }

    private DownloadManager getMediaLoader() {
        return DownloadManager.getInstance();
    }

    /**
     * Picks the first available of: the bitmap shared through BitmapCache, previewString decoded
     * and blurred with radius 5, or placeholderDrawable. The result is then scaled to
     * smallCacheWidth x smallCacheHeight when both are positive.
     */
    private Drawable getPlaceholder() {
        Bitmap previewBitmap = BitmapCache.getInstance().getSharedBitmap();
        Drawable result;
        if (previewBitmap != null) {
            result = new BitmapDrawable(null, previewBitmap);
        } else if (!StringUtils.isEmpty(previewString)) {
            Bitmap bitmap = ImageUtils.decodeHexImage(previewString);
            bitmap = BitmapUtils.blur(bitmap, 5, false);
            result = new BitmapDrawable(null, bitmap);
        } else {
            result = placeholderDrawable;
        }

        if (smallCacheWidth > 0 && smallCacheHeight > 0) {
            result = scaleDrawable(result, smallCacheWidth, smallCacheHeight);
        }
        return result;
    }

    /**
     * Launches a single-image preview for view. An empty url starts nothing, and URLs that are
     * neither file nor http go through UrlUtils.resolveUrl first. It sends both the view's
     * layout-param size and its on-screen rect; the rect becomes the origin of the enter
     * animation.
     */
    public static void open(Context context, View view, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PhotosViewActivity.class);

        if (!CommonFunc.isFileUrl(url) && !CommonFunc.isHttpUrl(url)) {
            url = UrlUtils.resolveUrl(url);
        }


        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(url);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", imageUrls);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PreviewSource.photoShow.ordinal());
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_WIDTH", view.getLayoutParams().width);
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_HEIGHT", view.getLayoutParams().height);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);

        Rect viewRect = UiUtils.getViewRect(view);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", viewRect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", viewRect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", viewRect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", viewRect.top);
        // Suppresses the system transition; the visible entry comes from animateIn in
        // configureImageView.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Handles only what == 1, with arg1 done out of arg2 total. For example, 30 of 120 gives 30 *
     * 100 / 120 = 25 percent in integer math. The view hides again once arg1 equals arg2.
     */
    private void updateProgress(Message msg, CirCleProgressView progressView) {
        if (msg.what == 1) {
            int current = msg.arg1;
            int total = msg.arg2;
            int progress = current * 100 / total;
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(progress);
                ;
                if (msg.arg1 == msg.arg2) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True when getPlaceholder has a preview to offer, either the shared bitmap or previewString,
     * beyond placeholderDrawable.
     */
    private boolean hasPreviewSource() {
        return BitmapCache.getInstance().getSharedBitmap() != null || previewString != null;
    }

    /**
     * Shows src, shrinking it first when it exceeds the GlLimits sizes (getMaxSizeA as width,
     * getMaxSizeB as height). A scaled result is cached in BitmapCache under url and reused by
     * later calls with the same url. Only the scaling branch is posted to the UI thread; the other
     * branches call showBitmap on the caller's thread, so callers must already be on it.
     */
    final void showScaledBitmap(final ChatPreviewImage imageView, final Bitmap src,
                                final boolean withAnim, final String url) {
        // A null bitmap is ignored, and the view keeps whatever it already shows.
        if (src == null) {
            return;
        }
        int maxHeight = GlLimits.getMaxSizeB();
        int maxWidth = GlLimits.getMaxSizeA();

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        if (srcWidth <= maxWidth && srcHeight <= maxHeight) {
            showBitmap(imageView, src, withAnim);
        } else {
            if (BitmapCache.getInstance().getCachedBitmap(url) != null) {
                showBitmap(imageView, BitmapCache.getInstance().getCachedBitmap(url), withAnim);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap scaled;
                        // Too tall: height becomes maxHeight and width follows the ratio, capped
                        // at maxWidth. With both limits at 4096, a 3000 x 8000 bitmap gets width
                        // 3000 * 4096 / 8000 = 1536, so 1536 x 4096.
                        if (srcHeight > maxHeight) {
                            int desWidth = srcWidth * maxHeight / srcHeight;
                            if (desWidth > maxWidth) {
                                desWidth = maxWidth;
                            }
                            scaled = UiUtils.scaleBitmap(src, desWidth, maxHeight);
                        } else {
                            // Only too wide: width becomes maxWidth and height follows the ratio,
                            // capped at maxHeight. With limits of 4096, 6000 x 2000 becomes 4096 x
                            // 1365.
                            int desHeight = srcHeight * maxWidth / srcWidth;
                            if (desHeight > maxHeight) {
                                desHeight = maxHeight;
                            }
                            scaled = UiUtils.scaleBitmap(src, maxWidth, desHeight);
                        }

                        // Cached before display, so the next call for the same url takes the cache
                        // branch above and skips the rescale.
                        BitmapCache.getInstance().putBitmap(url, scaled);
                        showBitmap(imageView, scaled, withAnim);
                    }


                });
            }
        }
    }

    /**
     * Hardware layers exist from API 11, and GINGERBREAD_MR1 is API 10, so older devices skip the
     * call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHardwareLayer(ImageView view) {
        if (CommonFunc.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Only for chat previews: replaces uuidList with the keys of chatItems in order, leaving it
     * empty when chatItems is null. Other sources keep the list from the Intent.
     */
    private void fillUuidList() {
        if (previewSource == PreviewSource.chat) {
            if (uuidList == null) {
                uuidList = new ArrayList<String>();
            }
            uuidList.clear();
            if (chatItems != null) {
                for (int i = 0; i < chatItems.size(); ++i) {
                    uuidList.add(chatItems.get(i).getKey());
                }
            }
        }
    }

    /**
     * Always puts the bitmap in the view. With animation it also starts the enter transform from
     * the origin rect and asks for the navigation bar to hide. When the transform reports state 1,
     * it reveals contentLayout, refreshes the edit view and calls onImageShown.
     */
    private void showBitmap(ChatPreviewImage imageView, Bitmap scaled, boolean withAnim) {
        imageView.setImageBitmap(scaled);
        if (withAnim) {
            onAnimationStateChanged(true);
            configureImageView(imageView);
            sendNaviBarBroadcast(false);
            imageView.setOnTransformListener(new ChatPreviewImage.TransformListener() {

                @Override
                public void onTransformEnd(int state) {
                    if (state == 1) {
                        contentLayout.setVisibility(View.VISIBLE);
                        updateEditView();
                        onImageShown();
                    }
                }
            });
        }
    }

    /**
     * localWidth, localHeight, localX and localY are -1 when the Intent carried no rect. The
     * origin is set before animateIn starts the transform.
     */
    private void configureImageView(ChatPreviewImage imageView) {
        imageView.setOriginRect(localWidth, localHeight, localX, localY);
        imageView.animateIn();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    protected void onImageShown() {
    }

    protected void onAnimationStateChanged(boolean show) {
    }

    /**
     * Loads GIF pages that are not cached yet, with ProgressUrlLoader posting download progress to
     * handler.
     */
    private void loadImageWithProgress(ProgressHandler handler, String url,
                                       ImageView view) {
        ImageLoader.create(this)
                .loadWithTransformation(url, view, new ProgressUrlLoader(handler), R.drawable.theme_default_picture_icon);
    }

    /**
     * Loads a remote image or video thumbnail that is not cached on disk. Without animation, or
     * with no preview source, it loads with progress and shows the result through
     * showScaledBitmap, animated only when canAnimate held. With animation and a preview source,
     * it either loads the cached URL and animates the result, or animates the placeholder in at
     * once and lets DelayedPreviewTarget or FallbackPreviewTarget swap in the real bitmap without
     * animation.
     */
    private void loadImage(ProgressHandler handler, final String url, final ChatPreviewImage imageView,
                           Drawable placeHolder, boolean isVideo) {
        RequestListener imageLoadListener;
        final boolean withAnim = canAnimate();
        if (withAnim) {
            // Set before any load starts, so pages built later see a state other than ready and do
            // not animate too.
            animState = PreviewAnimState.startAnim;
            if (hasPreviewSource()) {
                // Only the bitmap cache is checked here; getPageView already sends disk-cached
                // files to loadLocalImage.
                if (BitmapCache.getInstance().isCached(url)) {
                    ImageLoader.create(this).loadWithOptionalSize(
                            url,
                            0, 0,
                            placeHolder,
                            UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                            new BitmapSourceTarget(url, BitmapSourceTarget.buildKey(url)) {
                                @Override
                                public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String url1) {
                                    // Ignores deliveries for any other URL; the match ignores
                                    // case, as in the other callbacks below.
                                    if (url1.equalsIgnoreCase(url)) {
                                        showScaledBitmap(imageView, bitmap, true, url);
                                    }
                                }
                            });

                } else {
                    // Placeholder path: the enter animation runs now on the default thumbnail or
                    // the placeholder bitmap, and the real image arrives later without animation.
                    if (isVideo) {
                        Bitmap bitmap = com.melnorix.talkmessage.utils.ImageUtils.createDefaultThumbnail(getApplicationContext());
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // The cast requires placeHolder to be a BitmapDrawable.
                        imageView.setImageBitmap(((BitmapDrawable) placeHolder).getBitmap());
                    }
                    configureImageView(imageView);
                    onAnimationStateChanged(true);
                    // Any transform end sets endAnim; after that, the preview targets show a late
                    // bitmap at once instead of after 300 ms.
                    imageView.setOnTransformListener(state -> animState = PreviewAnimState.endAnim);
                    BitmapSourceTarget target;
                    // Videos use DelayedPreviewTarget alone. Images add PreviewLoadListener, so a
                    // failed load shows the default icon and updates the progress view.
                    if (isVideo) {
                        target = new DelayedPreviewTarget(this,
                                url,
                                BitmapSourceTarget.buildKey(url), imageView, url);
                        ImageLoader.create(this).loadWithOptionalSize(url, 0, 0, placeHolder,
                                UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                                target);
                    } else {
                        target = new FallbackPreviewTarget(this,
                                url,
                                BitmapSourceTarget.buildKey(url), imageView, url);

                        imageLoadListener =
                                new PreviewLoadListener(handler, imageView, BitmapFactory.decodeResource(getResources(),
                                        R.drawable.theme_default_picture_icon));
                        ImageLoader.create(this).loadWithRequestListener(url, placeHolder,
                                UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                                imageLoadListener,
                                target);
                    }
                }
            } else {
                // There is no preview to animate from, so the real image itself animates in once
                // it arrives.
                BitmapSourceTarget imageLoadCallback2 = new BitmapSourceTarget(url, BitmapSourceTarget.buildKey(url)) {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String url1) {
                        if (url1.equalsIgnoreCase(url)) {
                            showScaledBitmap(imageView, bitmap, true, url);
                        }
                    }
                };
                if (isVideo) {
                    Bitmap bitmap = com.melnorix.talkmessage.utils.ImageUtils.createDefaultThumbnail(getApplicationContext());
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    ImageLoader.create(this).loadTransformedWithListener(
                            url,
                            new BitmapDrawable(bitmap),
                            new BitmapDrawable(bitmap),
                            new ProgressUrlLoader(handler),
                            new PreviewLoadListener(handler, imageView, bitmap),
                            imageLoadCallback2);
                } else {
                    ImageLoader.create(this).loadTransformedWithListener(
                            url,
                            placeHolder,
                            UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                            new ProgressUrlLoader(handler),
                            new PreviewLoadListener(handler, imageView,
                                    UiUtils.loadBitmapResource(R.drawable.theme_default_picture_icon)),
                            imageLoadCallback2);
                }

            }
        } else {
            // Not animating: the same loads as above, but the bitmap is shown in place.
            BitmapSourceTarget imageLoadCallback2 = new BitmapSourceTarget(url, BitmapSourceTarget.buildKey(url)) {
                @Override
                public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String url1) {
                    if (url1.equalsIgnoreCase(url)) {
                        showScaledBitmap(imageView, bitmap, false, url);
                    }
                }
            };
            if (isVideo) {
                // Video thumbnail URL: the default thumbnail is shown first and also serves as
                // placeholder, error image and failure bitmap.
                Bitmap bitmap = com.melnorix.talkmessage.utils.ImageUtils.createDefaultThumbnail(getApplicationContext());
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                ImageLoader.create(this).loadTransformedWithListener(
                        url,
                        new BitmapDrawable(bitmap),
                        new BitmapDrawable(bitmap),
                        new ProgressUrlLoader(handler),
                        new PreviewLoadListener(handler, imageView, bitmap),
                        imageLoadCallback2);
            } else {
                ImageLoader.create(this).loadTransformedWithListener(
                        url,
                        placeHolder,
                        UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                        new ProgressUrlLoader(handler),
                        new PreviewLoadListener(handler, imageView,
                                UiUtils.loadBitmapResource(R.drawable.theme_default_picture_icon)),
                        imageLoadCallback2);
            }
        }
    }

    /**
     * Failure hook for remote loads: it shows or hides the page's progress view depending on
     * CommonFunc.isFlagEnabled, and puts the given fallback bitmap in the view when both are
     * present. Both callbacks return false, so Glide still applies its own handling of the result.
     */
    class PreviewLoadListener implements RequestListener {

        ProgressHandler holder;
        ChatPreviewImage imageView;
        Bitmap bitmap;

        public PreviewLoadListener(ProgressHandler holder, ChatPreviewImage imageView, Bitmap bitmap) {
            this.holder = holder;
            this.imageView = imageView;
            this.bitmap = bitmap;
        }


        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            if (!CommonFunc.isFlagEnabled()) {
                holder.showProgress();
            } else {
                holder.hideProgress();
            }
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache,
                                       boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Loads a file already on disk. A failed decode still goes through showScaledBitmap with the
     * default picture icon, so a pending enter animation runs even without the real image. The
     * callback acts only for the identical File object passed in.
     */
    private void loadLocalImage(final ChatPreviewImage imageView, Drawable placeHolder,
                                final File file, final String url) {
        final boolean withAnim = canAnimate();
        if (withAnim) {
            animState = PreviewAnimState.startAnim;
        }

        RequestListener<File, Bitmap> imageLoadListener = new RequestListener<File, Bitmap>() {

            @Override
            public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                Bitmap theme_default_picture_icon
                        = BitmapFactory.decodeResource(getResources(), R.drawable.theme_default_picture_icon);
                showScaledBitmap(imageView, theme_default_picture_icon, withAnim, url);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        };

        ImageLoader.create(this).loadWithRequestListener(
                file, placeHolder,
                UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                imageLoadListener,
                new BitmapSourceTarget(file) {
                    @Override
                    public void onFileLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, File file1) {
                        if (file1 == file) {
                            showScaledBitmap(imageView, bitmap, withAnim, url);
                        }
                    }
                });
    }

    /**
     * Local (non-http) images. GIFs load straight into the view and never take the enter
     * animation. Other files animate when canAnimate allows, with previewBitmap as placeholder
     * when it is set and getPlaceholder otherwise.
     */
    private void loadUrlImage(ChatPreviewImage imageView, String url) {
        if (FileUtils.isGifFile(url)) {
            onAnimationStateChanged(true);
            updateEditView();
            if (previewBitmap != null) {
                ImageLoader.create(this).loadWithPlaceholderAndError(
                        url,
                        imageView,
                        new BitmapDrawable(getResources(), previewBitmap),
                        UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon));
            } else {
                ImageLoader.create(this).loadWithPlaceholderAndError(
                        url,
                        imageView,
                        null,
                        UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon));
            }
        } else {
            if (previewBitmap != null) {
                BitmapSourceTarget imageLoadCallback2;
                if (canAnimate()) {
                    animState = PreviewAnimState.startAnim;
                    imageLoadCallback2 = new BitmapSourceTarget(url, BitmapSourceTarget.buildKey(url)) {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String url1) {
                            if (url.equalsIgnoreCase(url1)) {
                                showScaledBitmap(imageView, bitmap, true, url);
                            }
                        }
                    };
                } else {
                    imageLoadCallback2 = new BitmapSourceTarget(url, BitmapSourceTarget.buildKey(url)) {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String url1) {
                            if (url.equalsIgnoreCase(url1)) {
                                showScaledBitmap(imageView, bitmap, false, url);
                            }
                        }
                    };
                }
                ImageLoader.create(this).loadWithOptionalSize(
                        url,
                        0, 0,
                        new BitmapDrawable(getResources(), previewBitmap),
                        UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                        imageLoadCallback2);
            } else {
                Drawable placeHolder = getPlaceholder();
                BitmapSourceTarget imageLoadCallback2;
                if (canAnimate()) {
                    animState = PreviewAnimState.startAnim;
                    imageLoadCallback2 = new BitmapSourceTarget(url, BitmapSourceTarget.buildKey(url)) {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String url1) {
                            if (url.equalsIgnoreCase(url1)) {
                                showScaledBitmap(imageView, bitmap, true, url);
                            }
                        }
                    };
                } else {
                    imageLoadCallback2 = new BitmapSourceTarget(url, BitmapSourceTarget.buildKey(url)) {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String url1) {
                            if (url.equalsIgnoreCase(url1)) {
                                showScaledBitmap(imageView, bitmap, false, url);
                            }
                        }
                    };
                }
                ImageLoader.create(this).loadWithOptionalSize(
                        url,
                        0, 0,
                        placeHolder,
                        UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                        imageLoadCallback2);
            }
        }
    }

    /**
     * Copies the current page into FileUtils.getPictureDirPath and asks MediaScannerConnection to
     * index the copy so galleries see it. Videos copy the file downloaded by DownloadManager;
     * images are first fetched as a file through ImageLoader. A suffix is appended only when the
     * name lacks it: abc becomes abc.jpg, while abc.png becomes abc.png.jpg.
     */
    private void saveCurrentImage() {
        String imageUrl = imageUrls.get(viewPager.getCurrentItem());
        // Only the .mp4 suffix marks a video here, matching isVideo.
        boolean isVideo = imageUrl.endsWith(".mp4");
        String path = getMediaLoader().getFilePath(imageUrl);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (isVideo) {

                File file = new File(path);
                // A name with no dot at all gets .mp4 appended; any other name is kept.
                String fileName = (!file.getName().contains(".")) ? file.getName() + ".mp4" : file.getName();
                if (file.exists()) {
                    String des = FileUtils.getPictureDirPath();
                    String savedPath = des + File.separatorChar + fileName;

                    FileUtils2.copyFile(path, savedPath);
                    ToastUtils.showToastText(this,
                            String.format(getString(R.string.save_video_to_path), des));
                    MediaScannerConnection.scanFile(this, new String[]{savedPath}, null, null);
                } else {
                    // The video has not been downloaded yet, so nothing is copied.
                    ToastUtils.showToast(this, R.string.save_hint);
                }

            } else {
                if (FileUtils.isGifFile(imageUrl)) {
                    ImageLoader.create(PhotosViewActivity.this).loadUrlIntoTarget(imageUrl, new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                            if (file.exists()) {
                                String des = FileUtils.getPictureDirPath();
                                String fileName = (!file.getName().contains(".gif")) ?
                                        file.getName() + ".gif" : file.getName();
                                String savedPath = des + File.separatorChar + fileName;
                                FileUtils2.copyFile(file.getPath(), savedPath);
                                String s = getString(R.string.save_to_path);
                                ToastUtils.showToastText(PhotosViewActivity.this, String.format(s, des));
                                MediaScannerConnection.scanFile(PhotosViewActivity.this,
                                        new String[]{savedPath}, null, null);
                            }
                        }
                    });
                } else {
                    // This hint is shown before the fetch starts; the toast with the saved path
                    // follows once the file is ready.
                    ToastUtils.showToast(this, R.string.save_hint);
                    ImageLoader.create(PhotosViewActivity.this).loadUrlIntoTarget(imageUrl, new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                            if (file.exists()) {
                                String des = FileUtils.getPictureDirPath();
                                String fileName = (!file.getName().contains(".jpg")) ?
                                        file.getName() + ".jpg" : file.getName();
                                String savedPath = des + File.separatorChar + fileName;
                                FileUtils2.copyFile(file.getPath(), savedPath);
                                String s = getString(R.string.save_to_path);
                                ToastUtils.showToastText(PhotosViewActivity.this, String.format(s, des));
                                MediaScannerConnection.scanFile(PhotosViewActivity.this,
                                        new String[]{savedPath}, null, null);
                            }
                        }
                    });
                }

            }
        } else {
            // No mounted external storage, so nothing is saved.
            ToastUtils.showToast(this, R.string.no_sdcard);
        }
    }

    public void onSecondMenuItem() {
    }

    /**
     * Listens for finished video downloads; see VideoDownloadReceiver.
     */
    private void registerVideoReceiver() {
        IntentFilter videoIntent = new IntentFilter("LIAOBEI_DEFINITION_VIDEO_DOWNLOAD_TAG");
        videoReceiver = new VideoDownloadReceiver();
        registerReceiver(videoReceiver, videoIntent);
    }

    private void registerTaskReceiver() {
        IntentFilter taskIntent = new IntentFilter("LIAOBEI_DEFINITION_TASK_DOWNLOAD_TAG");
        taskReceiver = new TaskDownloadReceiver();
        registerReceiver(taskReceiver, taskIntent);
    }

    /**
     * true sends HIDE_NAVI_BAR_SHOW and false sends HIDE_NAVI_BAR_HIDE. The bar is asked to hide
     * while the enter animation plays and to show again before finishing.
     */
    private void sendNaviBarBroadcast(boolean show) {
        String value = show == true ? "HIDE_NAVI_BAR_SHOW" : "HIDE_NAVI_BAR_HIDE";
        Intent intent = new Intent();
        intent.putExtra("NAVI_TAB_BAR_VALUE", value);
        intent.setAction("LIAOBEI_DEFINITION_NAVI_TAB_BAR_KEY");
        sendBroadcast(intent);
    }

    /**
     * Must run before setContentView, because requestWindowFeature is rejected once content is
     * set. A failure in the window setup is only logged, and the layout is still inflated.
     */
    private void setupWindow() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            needFullScreen = getIntent().getBooleanExtra("NEED_FULL_SCREEN", true);
            // From Lollipop, full-screen mode lays the content out under the status and navigation
            // bars and makes the navigation bar transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && needFullScreen) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        setContentView(getLayoutId());
        contentLayout = findViewById(R.id.content_layout);
    }

    /**
     * Subclasses may supply another layout, but it must contain content_layout and view_pager,
     * which are used without null checks.
     */
    protected int getLayoutId() {
        return R.layout.activity_photos_view;
    }

    private void unregisterVideoReceiver() {
        if (videoReceiver != null) {
            unregisterReceiver(videoReceiver);
        }
    }

    private void unregisterTaskReceiver() {
        if (taskReceiver != null) {
            unregisterReceiver(taskReceiver);
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar and lets the qemu.hw.mainkeys system
     * property override it: 1 means no bar, 0 forces one. SystemProperties is read through
     * reflection because it is not public API.
     */
    protected boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // Without the system property a navigation bar is assumed.
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * Reads the framework's navigation_bar_height dimension in pixels.
     */
    public int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Falls back to 100 dp when the reported height is 0.
     */
    protected int getNavigationBarHeightSafe() {
        float height;
        height = getNavigationBarHeight(PhotosViewActivity.this);
        if (height == 0) {
            height = UiUtils.dpToPx(100.0F);
        }
        return (int) height;
    }

    /**
     * Reads every launch extra. It must run before initView and initViewPager, which use these
     * fields, and it creates the timer that getPageView schedules on. INTENT_KEY_PREVIEWSOURCE
     * must be a valid PreviewSource ordinal; when it is missing the default 0 selects other.
     */
    protected void readIntentExtras() {
        useOriginalSize = getIntent().getBooleanExtra("INTENT_KEY_USEORIGINALSIZE", false);//默认为false,为true的时候则以原图展示
        imageUrls = getIntent().getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");//获取需要展示的图片urls
        imageTexts = getIntent().getStringArrayListExtra("INTENT_KEY_IMAGE_TEXT");

        uuidList = getIntent().getStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST");//获取需要展示的图片uuids
        selectable = getIntent().getBooleanExtra("INTENT_KEY_DISSELECTED", false);

        needSendButton = getIntent().getBooleanExtra("CHAT_LARGE_IMAGE_NEED_SEND_BUTTON", false);

        smallCacheWidth = getIntent().getIntExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_WIDTH", -1);
        smallCacheHeight = getIntent().getIntExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_HEIGHT", -1);

        localWidth = getIntent().getIntExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", -1);
        localHeight = getIntent().getIntExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", -1);
        localX = getIntent().getIntExtra("CHAT_LARGE_IMAGE_lOCALX", -1);
        localY = getIntent().getIntExtra("CHAT_LARGE_IMAGE_lOCALY", -1);
        previewString = getIntent().getStringExtra("CHAT_LARGE_IMAGE_PRWVIEW_STRING");
        needFullScreen = getIntent().getBooleanExtra("NEED_FULL_SCREEN", true);

        introduceText = getIntent().getStringExtra("CHAT_LARGE_IMAGE_PRWVIEW_INTRODUCE");
        scrollToBottomOnPause =
                getIntent().getBooleanExtra("IsScrollBarAtBottomInPause", false);

        int previewSourceI = getIntent().getIntExtra("INTENT_KEY_PREVIEWSOURCE", 0);
        previewSource = PreviewSource.values()[previewSourceI];
        onIntentParsed();
        // Nothing to show, so the close path starts at once.
        if (imageUrls == null || imageUrls.size() == 0) {
            onBackPressed();
        }
        // Selection mode: every image starts selected, and the check box writes into selectedUrls
        // at currentIndex.
        if (selectable) {
            selectCheckBox = (CheckBox) findViewById(R.id.select_check_box);
            selectCheckBox.setVisibility(View.VISIBLE);
            selectedUrls.addAll(imageUrls);
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedUrls.set(currentIndex, imageUrls.get(currentIndex));
                    } else {
                        selectedUrls.set(currentIndex, null);
                    }
                }
            });
        }

        // Resolves content:// URIs to file paths in the background.
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                if (imageUrls != null) {
                    ListIterator<String> iterator = imageUrls.listIterator();
                    while (iterator.hasNext()) {
                        String imageUrl = iterator.next();
                        if (imageUrl.startsWith("content://")) {
                            Uri uri = Uri.parse(imageUrl);
                            final String dataPath = com.melnorix.talkmessage.utils.ImageUtils.getDataPath(PhotosViewActivity.this, uri);
                            // Locks the list so this write does not overlap getPageView's read.
                            synchronized (imageUrls) {
                                iterator.set(dataPath);
                            }
                        }
                    }
                }
            }
        };

        timer = new Timer();
        // Runs once, one second after start.
        timer.schedule(timerTask, 1000L);
    }

    /**
     * Creates the pager with this activity as page provider. The optional index extra picks the
     * start page. updateCaption is also called directly, because selecting the page that is
     * already current, such as 0, fires no onPageSelected.
     */
    protected void initViewPager() {
        layoutInflater = LayoutInflater.from(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                updateCaption(index);
                currentIndex = index;
                if (selectable) {
                    boolean isSelected = !StringUtils.isEmpty(selectedUrls.get(index));
                    selectCheckBox.setChecked(isSelected);
                }
            }
        });
        if (getIntent().getExtras() != null) {
            int index = getIntent().getExtras().getInt("index");
            if (index >= 0) {
                viewPager.setCurrentItem(index);
                updateCaption(index);
            }
        }
    }

    /**
     * Only the .mp4 suffix counts, and the match is case-sensitive. Subclasses may override it and
     * can use index to decide.
     */
    protected boolean isVideo(String url, int index) {
        return url.endsWith(".mp4");
    }

    /**
     * Views of one pager page, inflated from image_detail_fragment by initViewHolder.
     */
    class PreviewViewHolder {
        View view;
        ChatPreviewImage imageView;
        RoundProgressBar progressBar;
        View progressView;
    }

    /**
     * Builds a fresh page for index on every call. HTTP URLs load from the disk cache when the
     * file exists and from the network otherwise. Videos show an image from a derived URL plus a
     * play, retry or progress icon. Local paths load directly, and local videos show their first
     * frame. A long press opens the save menu, and the progress bar opens the file.
     */
    @Override
    public View getPageView(final int index) {
        PreviewViewHolder holder = new PreviewViewHolder();
        initViewHolder(holder);
        enableHardwareLayer(holder.imageView);

        // Tapping the image closes the preview.
        holder.imageView.setOnViewTapListener((view, x, y) -> finishWithTransition());
        if (useOriginalSize) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                            , RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // A centred square as wide as the screen; it needs the displayMetrics read in
            // onCreate.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.imageView.setLayoutParams(params);
        }
        // Obtain url or file path of the current page.
        String url;
        synchronized (imageUrls) {
            url = imageUrls.get(index);
        }
        boolean isVideo = isVideo(url, index);

        holder.progressBar.setVisibility(View.GONE);
        //若为Gif,设置ImageView背景为白色
        if (FileUtils.isGifFile(url)) {
            holder.imageView.setBackGroundColor(Color.WHITE);
        } else {
            holder.imageView.setBackGroundColor(Color.BLACK);
        }

        if (CommonFunc.isHttpUrl(url)) {
            String imageViewUrl = url;
            if (isVideo) {
                // Video already cached: after 300 ms the retry icon appears through
                // ProgressShowTask.
                if (FileUtils.existsInCacheLoad(url)) {
                    TimerTask showTask = new ProgressShowTask(this, holder);
                    timer.schedule(showTask, 300L);
                    holder.progressBar.setStartProgress(false);
                } else {
                    DownloadManager mediaLoader = getMediaLoader();
                    // Download in progress: it is bound to this page's round progress bar, with
                    // the total length unknown.
                    if (mediaLoader.isTaskRunning(url)) {
                        holder.progressBar.showProgressIcon();
                        mediaLoader.loadWithRoundProgress(
                                url,
                                holder.imageView,
                                holder.progressBar,
                                CachedDownloadTask.unknownLength,
                                Optional.absent());
                    } else {
                        // Neither downloaded nor downloading: after 300 ms the play icon appears.
                        holder.progressBar.setStartProgress(false);
                        TimerTask showTask = new TimerTask() {

                            @Override
                            public void run() {
                                runOnUiThread(() -> {
                                    if (holder.progressBar != null) {
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.progressBar.showPlayIcon();
                                        loadingProgressBar = holder.progressBar;
                                    }
                                });
                            }
                        };
                        timer.schedule(showTask, 300L);
                    }
                }
                // The page image comes from a URL derived from the video's: every .mp4 becomes
                // .jpg, or .webp when AppConfig reports WebP for this URL, so clip.mp4 becomes
                // clip.webp.
                if (!AppConfig.getInstance().isWebpAvailable(imageViewUrl)) {
                    imageViewUrl = url.replace(".mp4", ".jpg");
                } else {
                    imageViewUrl = url.replace(".mp4", ".webp");
                }
            }
            ProgressHandler progressHolder = new ProgressHandler(
                    (CirCleProgressView) holder.progressView);
            // Disk cache path for the page image URL; when the file exists, it is loaded from disk
            // without a network request.
            String resolve = CacheManager.getInstance().getCachePath(imageViewUrl, false);

            File cachedFile = new File(resolve);

            // GIFs skip the enter animation and placeholders: a cached file loads directly,
            // otherwise the GIF loads with download progress.
            if (FileUtils.isGifFile(imageViewUrl)) {
                updateEditView();
                if (cachedFile.exists()) {
                    ImageLoader.create(this).loadWithPlaceholderAndError(
                            cachedFile,
                            holder.imageView,
                            UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon),
                            UiUtils.getCachedDrawable(R.drawable.theme_default_picture_icon));
                } else {
                    loadImageWithProgress(progressHolder, imageViewUrl, holder.imageView);
                }
            } else {
                Drawable placeHolder = getPlaceholder();
                if (cachedFile.exists()) {
                    loadLocalImage(holder.imageView, placeHolder, cachedFile, imageViewUrl);
                } else {
                    loadImage(progressHolder, imageViewUrl, holder.imageView, placeHolder, isVideo);
                }
            }
        } else {
            String localPath = url;
            if (CommonFunc.isFileUrl(url)) {
                localPath = CommonFunc.removeFileScheme(url);
            }
            if (isVideo) {
                // Local videos show the frame at 1 microsecond (getFrameAtTime takes microseconds)
                // along with the retry icon; a failure to release the retriever is only logged.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(localPath);
                Bitmap bitmap = mmr.getFrameAtTime(1L);
                try {
                    mmr.release();
                } catch (Exception e) {
                    AsyncLog.exception(e);
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.showRetryIcon();
                holder.imageView.setImageBitmap(bitmap);
            } else {
                loadUrlImage(holder.imageView, localPath);
            }
        }

        final boolean isVideo1 = isVideo;
        // The cache is checked on each long press, so a video downloaded after the page was built
        // gets its save item.
        holder.imageView.setOnLongClickListener(v -> {
            String imageUrl = url;
            boolean isVideo2 = isVideo1;
            boolean existsInCacheLoad = FileUtils.existsInCacheLoad(imageUrl);
            showLongClickMenu(isVideo2, existsInCacheLoad, holder.imageView.getBitmap());
            return true;
        });
        ChatMessageItem clickChatItem = null;
        // Chat videos need their message for openFile. Group chats read it from MemoryCache by
        // chatId and uuid; other chats read the conversation by uuid and convert it with its sort
        // timestamp. uuidList must have an entry for index.
        if (isVideo1 && chatType != null) {
            String uuid = uuidList.get(index);
            if (chatType == ChatType.GROUP_CHAT) {
                clickChatItem = MessageConverter.toChatMessage(
                        MemoryCache.getInstance().loadCachedMessage(chatId, uuid));

            } else {
                PrivateConversation conversation = MemoryCache.getInstance().loadCachedItem(uuid);
                clickChatItem = MessageConverter.toChatMessageWithTime(conversation, conversation.getSortTimestamp());

            }
        }
        ChatMessageItem clickedMessage = clickChatItem;
        holder.progressBar.setOnClickListener(v -> {
            imageViewMap.put(imageUrls.get(index), holder.imageView);
            UiUtils.openFile(PhotosViewActivity.this,
                    imageUrls.get(index),
                    holder.imageView,
                    holder.progressBar,
                    clickedMessage);
        });
        return holder.view;
    }

    /**
     * Inflates one page without a parent; getPageView sets the image view's layout params
     * afterwards.
     */
    private void initViewHolder(PreviewViewHolder holder) {
        View view = layoutInflater.inflate(R.layout.image_detail_fragment, null);
        holder.view = view;
        holder.imageView = view.findViewById(R.id.image);
        holder.progressView = view.findViewById(R.id.progress_view);
        holder.progressBar = view.findViewById(R.id.loading);
        holder.progressBar.setStartProgress(false);
    }

    private void initDialog() {
        actionDialog = new PopupMenu(this);
        actionDialog.setOnItemClickListener(this);
    }

    @Override
    public int getPageCount() {
        // Zero pages when the Intent carried no list.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LanguageUtil.applyLocale(getResources());
    }

    protected void onIntentParsed() {

    }

    /**
     * Rebuilds the menu on every long press. Item 0 is the only one added here and maps to
     * saveCurrentImage in onPopupItemClick.
     */
    public void showLongClickMenu(final boolean isVideo, final boolean existsInCacheLoad, final Bitmap bitmap) {
        if (dialogEnabled) {
            actionDialog.clearItems();
            if (isVideo) {
                // Video download item is visible only when it's downloaded.
                if (existsInCacheLoad) {
                    actionDialog.addTextItemWithId(ItemType.NORMAL,
                            getString(R.string.save_video), 0);
                }
            } else {
                actionDialog.addTextItemWithId(ItemType.NORMAL,
                        getString(R.string.save_to_local), 0);
            }
            actionDialog.show();
        }
    }

    protected void onThirdMenuItem() {

    }

    /**
     * Tap-to-close path: it leaves full screen and runs finishWithAnimation. It then either sends
     * the scroll-to-bottom broadcast or posts a 200 ms close step that picks its mode the same way
     * as finishWithAnimation, without calling animateOutFrom.
     */
    protected void finishWithTransition() {
        forceNotFullscreen();
        finishWithAnimation();

        if (scrollToBottomOnPause) {
            Intent intent = new Intent();
            intent.setAction("NEEDSCORLLTOBOTTOM");
            BroadcastHelper.getInstance().sendBroadcast(intent);
        } else {
            MainThread.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {

                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                    if (pagerAdapter == null || pagerAdapter.getPrimaryView() == null) {
                        handleClose(null, PreviewCloseMode.finish, null);
                        return;
                    }
                    ChatPreviewImage primaryView = pagerAdapter.getPrimaryView().findViewById(R.id.image);
                    Drawable drawable = primaryView.getDrawable();

                    if (drawable != null && drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                        handleClose(null, PreviewCloseMode.finish, null);
                        return;
                    } else if (drawable == null) {
                        handleClose(null, PreviewCloseMode.finish, null);
                        return;
                    }
                    contentLayout.setVisibility(View.INVISIBLE);
                    boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    if (isLand) {
                        sendNaviBarBroadcast(true);
                        handleClose(null, PreviewCloseMode.finish, null);
                    } else {
                        String uuid = TextRectRegistry.getInstance().getLabel();
                        int screenWidth = CommonFunc.getScreenWidth();
                        int screenHeight = CommonFunc.getScreenHeight();
                        Rect defaultRect = new Rect(screenWidth / 2, screenHeight / 2, screenWidth / 2, screenHeight / 2);
                        if (TextRectRegistry.getInstance().getItems().size() != 0) {
                            Rect rect = TextRectRegistry.getInstance().findRect(uuid);
                            if (rect == null || (rect.left == 0 && rect.top == 0)) {
                                handleClose(primaryView, PreviewCloseMode.backToOherPosition, defaultRect);
                            } else {
                                if (uuid.equalsIgnoreCase(defaultUuid)) {
                                    handleClose(primaryView, PreviewCloseMode.backToOherPosition, rect);
                                } else {
                                    handleClose(primaryView, PreviewCloseMode.backToOherPosition, rect);
                                }
                            }
                        } else {
                            handleClose(primaryView, PreviewCloseMode.finish, defaultRect);
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Shared close step, run 200 ms later on the main thread. It finishes at once when there is no
     * current page, when the page shows a GIF or nothing, or in landscape. In portrait it hides
     * contentLayout and shrinks the image toward a rect from TextRectRegistry for the current
     * label.
     */
    protected void finishWithAnimation() {
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.GONE);
                }
                if (pagerAdapter == null || pagerAdapter.getPrimaryView() == null) {
                    handleClose(null, PreviewCloseMode.finish, null);
                    return;
                }
                ChatPreviewImage primaryView = pagerAdapter.getPrimaryView().findViewById(R.id.image);
                Drawable drawable = primaryView.getDrawable();

                // GIFs and empty pages finish without an exit animation.
                if (drawable != null && drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                    handleClose(null, PreviewCloseMode.finish, null);
                    return;
                } else if (drawable == null) {
                    handleClose(null, PreviewCloseMode.finish, null);
                    return;
                }
                contentLayout.setVisibility(View.INVISIBLE);
                boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLand) {
                    sendNaviBarBroadcast(true);
                    handleClose(null, PreviewCloseMode.finish, null);

                } else {
                    String uuid = TextRectRegistry.getInstance().getLabel();
                    int screenWidth = CommonFunc.getScreenWidth();
                    int screenHeight = CommonFunc.getScreenHeight();
                    // A zero-size rect at the screen centre: on a 1080 x 1920 screen it is (540,
                    // 960, 540, 960), so the image shrinks to a point there.
                    Rect defaultRect = new Rect(screenWidth / 2, screenHeight / 2, screenWidth / 2, screenHeight / 2);
                    if (TextRectRegistry.getInstance().getItems().size() != 0) {
                        Rect rect = TextRectRegistry.getInstance().findRect(uuid);
                        // A missing rect, or one at (0, 0), falls back to the centre.
                        if (rect == null || (rect.left == 0 && rect.top == 0)) {
                            // handleClose installs the end listener before animateOutFrom starts
                            // the transform, so the finishing state is received.
                            handleClose(primaryView, PreviewCloseMode.backToOherPosition, defaultRect);
                            primaryView.animateOutFrom(defaultRect.width(), defaultRect.height(), defaultRect.left, defaultRect.top);
                        } else {
                            // The image shrinks to the found rect only when the current label is
                            // defaultUuid; for any other label it shrinks to the centre.
                            if (uuid.equalsIgnoreCase(defaultUuid)) {
                                handleClose(primaryView, PreviewCloseMode.backToOherPosition, rect);
                                primaryView.animateOutFrom(rect.width(), rect.height(), rect.left, rect.top);
                            } else {
                                handleClose(primaryView, PreviewCloseMode.backToOherPosition, rect);
                                primaryView.animateOutFrom(defaultRect.width(), defaultRect.height(), defaultRect.left, defaultRect.top);
                            }
                        }
                    } else {
                        // No rects registered: finish mode closes at once, though animateOutFrom
                        // is still started.
                        handleClose(primaryView, PreviewCloseMode.finish, defaultRect);
                        primaryView.animateOutFrom(defaultRect.width(), defaultRect.height(), defaultRect.left, defaultRect.top);
                    }
                }
            }
        }, 200);
    }

    /**
     * Must run after readIntentExtras, since it reads introduceText, needSendButton and
     * imageTexts. It also makes sure uuidList is non-null for updateCaption and canAnimate.
     */
    protected void initView() {
        selectCheckBox = (CheckBox) findViewById(R.id.select_check_box);

        placeholderDrawable = getResources().getDrawable(R.drawable.mm_title_remove);
        TextView sendButton = (TextView) findViewById(R.id.send_button);
        TextView introduceView = (TextView) findViewById(R.id.introduce_text);

        captionLayout = (RelativeLayout) findViewById(R.id.text_layout);
        captionView = (TextView) findViewById(R.id.photo_caption);

        if (captionLayout != null && hasNavigationBar(PhotosViewActivity.this)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) captionLayout.getLayoutParams();
            // Lifts the caption above the navigation bar: with a 144 px bar, the bottom margin is
            // 164 px.
            lp.setMargins(0, 0, 0, getNavigationBarHeightSafe() + 20);
            captionLayout.setLayoutParams(lp);
        }
        if (introduceText != null && introduceView != null) {
            introduceView.setVisibility(View.VISIBLE);
            introduceView.setText(introduceText);
        }
        if (sendButton != null && needSendButton) {
            sendButton.setVisibility(View.VISIBLE);
            // Returns RESULT_OK through the normal close; in selection mode, onBackPressed then
            // replaces the result with the selected URLs.
            sendButton.setOnClickListener(v -> {
                setResult(RESULT_OK);
                onBackPressed();
            });
        }
        if (imageTexts != null && !imageTexts.isEmpty()) {
            captionView.setVisibility(View.VISIBLE);
        }
        if (uuidList == null) {
            uuidList = new ArrayList<String>();
        }
    }

    protected void updateCaption(int index) {
        // Returns early when the index is not covered by a non-empty uuidList, so such pages keep
        // the previous caption and label.
        if (imageUrls == null || (uuidList.size() > 0 && index >= uuidList.size())) {
            return;
        }
        final boolean isGif = FileUtils.isGifFile(imageUrls.get(index));
        // Subclasses are told false for GIF pages and true for every other page.
        onVideoStateChanged(!isGif);
        // finishWithAnimation uses the label set here to look up the exit rect.
        if (uuidList != null && uuidList.size() > 0) {
            currentUuid = uuidList.get(index);
            TextRectRegistry.getInstance().setLabel(currentUuid);
        } else {
            currentUuid = defaultUuid;
            TextRectRegistry.getInstance().setLabel(currentUuid);
        }

        if (captionView != null && captionLayout != null) {
            if (imageTexts != null && index < imageTexts.size()) {
                if (StringUtils.isEmpty(imageTexts.get(index).trim())) {
                    captionView.setVisibility(View.GONE);
                    captionLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    captionView.setText(imageTexts.get(index));
                    captionView.setVisibility(View.VISIBLE);
                    // #80000000 is black at alpha 0x80, about 50 percent, placed behind a
                    // non-blank caption.
                    captionLayout.setBackgroundColor(Color.parseColor("#80000000"));
                }
            } else {
                captionView.setVisibility(View.GONE);
                captionLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Does not call super; the activity finishes in finishWithAnimation's delayed step. In
     * selection mode the result is selectedUrls without empty entries, so [a, null, c] returns [a,
     * c].
     */
    @Override
    public void onBackPressed() {
        if (selectable) {
            ArrayList<String> removeNulllSelectedUrls = new ArrayList<String>();
            for (String selectedUrl : selectedUrls) {
                if (!StringUtils.isEmpty(selectedUrl)) {
                    removeNulllSelectedUrls.add(selectedUrl);
                }
            }

            selectedUrls = removeNulllSelectedUrls;
            Intent intent = new Intent();
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", selectedUrls);
            setResult(Activity.RESULT_OK, intent);
        }
        forceNotFullscreen();
        if (scrollToBottomOnPause) {
            Intent intent = new Intent();
            intent.setAction("NEEDSCORLLTOBOTTOM");
            BroadcastHelper.getInstance().sendBroadcast(intent);
        }
        finishWithAnimation();
        // Posts PhotoEventsStub on the event bus on every back press.
        EventBusProvider.getEventBus().post(new PhotoEventsStub());
    }

    /**
     * The order matters: the window before the content, the extras before the views that use them,
     * displayMetrics before pages are built, and the caption views before initViewPager calls
     * updateCaption.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupWindow();
        CommonFunc.setDefaultStatusBarTint(this);
        readIntentExtras();
        displayMetrics = CommonFunc.getDisplayMetrics(this);
        // Resets the shared animation state so the first page may animate in.
        animState = PreviewAnimState.ready;
        initView();
        initDialog();
        initViewPager();
        fillUuidList();
        registerVideoReceiver();
        registerTaskReceiver();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Clears process-wide state this screen used: the exit rects, the shared preview bitmap
        // and the image_preview_key preference.
        TextRectRegistry.getInstance().clearItems();
        BitmapCache.getInstance().clearSharedBitmap();
        ImagePrefs.removeImagePref(this, "image_preview_key");
        unregisterVideoReceiver();
        unregisterTaskReceiver();
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IoController.getInstance().detachActivity(this);
        // Suppresses the system exit transition when closing.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle save) {
        super.onRestoreInstanceState(save);
        // Restores the page saved in onSaveInstanceState; a missing key gives page 0.
        viewPager.setCurrentItem(save.getInt("SAVED_KEY_CURRENT_ITEM"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with detachActivity in onPause.
        IoController.getInstance().attachActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            outState.putInt("SAVED_KEY_CURRENT_ITEM", viewPager.getCurrentItem());
        }
    }

    protected void updateEditView() {
        if (editView != null) {
            UiUtils.setVisibleOrGone(!editViewVisible, editView);
        }
    }

    /**
     * Item 0 saves the current page; items 1 and 2 go to subclass hooks.
     */
    @Override
    public void onPopupItemClick(int index, PopupItem item, int tag) {
        switch (index) {
            case 0:
                // Save
                saveCurrentImage();
                break;
            case 1:
                onSecondMenuItem();
                break;
            case 2:
                onThirdMenuItem();
                break;
            default:
                break;
        }
    }

    /**
     * Handles finished video downloads for views registered by a progress-bar click. When the
     * cache file for that URL exists, it is loaded with loadLocalImage and no placeholder.
     */
    private class VideoDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("VIDEO_DOWNLOAD_FINISH_URL");
            ChatPreviewImage imageView = imageViewMap.get(url);
            if (imageView != null) {

                CacheManager cacheManager = CacheManager.getInstance();
                String filePath = cacheManager.getCachePath(url, false);
                File file = new File(filePath);
                if (file.exists()) {
                    loadLocalImage(imageView, null, file, url);
                }
            }
        }

    }

    private class TaskDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("TASK_DOWNLOAD_FINISH_URL");
            ChatPreviewImage imageView = imageViewMap.get(url);
        }

    }

}
