/*
 * Static helpers for the chat UI: view visibility and inflation, dp/px/sp conversion, bitmap
 * masking and rounding, video metadata and playback, and opening a message attachment. openFile
 * ties several of them together. It maps a message's file to a cached local path and plays it
 * through openVideo when the file exists. Otherwise it starts, cancels or asks before a download
 * through downloadFile and DownloadManager, and a RoundProgressBar shows the state. The shared
 * state is the static density, which dpToPx and dpToPxCeil read. Several helpers resolve resources
 * against getTopActivity, so an activity must be current when they run.
 */
package com.melnorix.talkmessage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.cache.file.FileCache;
import app.upload.UploadState;
import app.cache.ImageUrls;
import app.cache.ConnectivityUtils;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.BitmapUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.dialog.MessageDialogHelper;
import com.melnorix.talkmessage.mainview.ShanliaoApplication;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.File;

public class UiUtils {
    /**
     * Read once from the app context when the class loads, so ContextUtils must already hold that
     * context; setDensity can replace the value later.
     */
    public static float density = ContextUtils.getAppContext().getResources().getDisplayMetrics().density;

    /**
     * Does nothing for an empty path. Otherwise it builds an ACTION_VIEW intent with a video MIME
     * type and starts it only if some activity resolves it; if none does, it shows a toast.
     */
    public static void openVideo(Context context, String str) {
        if (!StringUtils.isEmpty(str)) {
            Uri fromFile;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fromFile = FileProvider.getUriForFile(context, "com.melnorix.talkmessage.provider", new File(str));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                fromFile = Uri.fromFile(new File(str));
            }
            intent.setDataAndType(fromFile, "video/*");
            if (canHandleIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                ToastUtils.showToastText(context, "请安装合适的视频播放程序");
            }
        }
    }

    /**
     * Returns true only when a local file was found and passed to openVideo; every download,
     * cancel or prompt path returns false. in is the view a download loads into, and out is its
     * progress view.
     */
    public static boolean openFile(final Context ctx, final String path, final View in, final View out, ChatMessageItem chatMessage2) {
        String filePath = path;
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        String decodeFilePath;
        // Remote paths of messages that are not being sent are resolved to their cached local file
        if (!filePath.contains("storage/")
                && (chatMessage2 == null || chatMessage2.getBubbleStyle() != MessageModel.Status.SENDING_ATTACHMENT && chatMessage2.getBubbleStyle() != MessageModel.Status.FAILED)) {
            // The download URL is mapped to its cache path and decoded. An empty result returns
            // false below, and a path with no file behind it falls through to the download branch.
            decodeFilePath = FileCache.decodeFilePath(CacheManager.getInstance().getCachePath(UrlUtils.toDownloadUrl(filePath), false));
            AsyncLog.info("openFile ==> filePath " + decodeFilePath);
            filePath = decodeFilePath;
        }
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        // Every existing file is opened through openVideo, whatever its type.
        if (new File(filePath).exists()) {
            openVideo(ctx, filePath);
            // Opening an incoming message updates its record: single-chat messages through
            // MessageRepository, group messages through PageFacade. Deleted messages are skipped.
            if (chatMessage2 != null && !chatMessage2.isDeleted()) {
                switch (chatMessage2.getMessageType()) {
                    case MESSAGE_FROM:
                        MessageRepository.getInstance().updateRecord(chatMessage2.getConversationId(), chatMessage2.getSceneId(), chatMessage2.getLocalSeq());
                        break;
                    case MESSAGE_GROUP_FROM:
                        PageFacade.getInstance().updatePageMeta(chatMessage2.getClientTime(), chatMessage2.getSceneId(), chatMessage2.getLocalSeq(), chatMessage2.getConversationId());
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
        // Without a target view there is nothing to load a download into.
        if (in == null) {
            return false;
        }
        // decodeFilePath is reused here for the download URL of the original path, not of the
        // cached path.
        decodeFilePath = UrlUtils.toDownloadUrl(path);
        final Optional orNull = ChatMessageValidator.validateChatMessage(chatMessage2);
        // A positive task progress means a download of this URL is running, so this call cancels
        // it.
        if (ViewLoader.getTaskProgress(decodeFilePath) > 0) {
            DownloadManager.getInstance().cancel(decodeFilePath);
        } else if (ConnectivityUtils.isWifi()) {
            downloadFile(path, in, out, orNull);
        } else {
            // Off Wi-Fi, out must be a non-null RoundProgressBar: any other view throws
            // ClassCastException here, and null fails on isRunning().
            final RoundProgressBar roundProgressBar = (RoundProgressBar) out;
            // A running bar is stopped by dropping its network listener and switching back to the
            // play icon.
            if (roundProgressBar.isRunning()) {
                stopDownload(decodeFilePath);
                roundProgressBar.showPlayIcon();
                roundProgressBar.setStartProgress(false);
            } else {
                // Otherwise the user is asked first. Only the onNegative callback starts the
                // download; onPositive does nothing.
                MessageDialogHelper.getInstance().showWithListener(new MessageDialogHelper.ResultListener() {
                    @Override
                    public void onNegative(final Object obj) {
                        downloadFile(path, in, out, orNull);
                    }

                    @Override
                    public void onPositive(final Object obj) {
                    }
                }, ctx, ctx.getString(R.string.dialog_download_message), ctx.getString(R.string.dialog_download_ignore), ctx.getString(R.string.live_continue), null);
            }
        }
        return false;
    }

    /**
     * Rounds to the nearest sp by adding 0.5 before truncating: 31 px at scaledDensity 2 gives
     * 15.5 + 0.5, truncated to 16.
     */
    public static int pxToSp(Context context, float f) {
        return (int) ((f / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        return BitmapUtils.scaleBitmap(bitmap, maxWidth, maxHeight);
    }

    /**
     * setBackground exists only from API 16, so older versions use the deprecated
     * setBackgroundDrawable. A null view is ignored.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (view != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }

    /**
     * Reads width, height, rotation and duration from the video at path into uploadState, reusing
     * its fields. Rotation goes through setRetryCount, width through setProgress, height through
     * setChunkSize and whole seconds through setMode. A null state or an empty path does nothing.
     */
    public static void loadVideoMetadata(UploadState uploadState, String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        if (uploadState != null && !StringUtils.isEmpty(path)) {
            try {
                mediaMetadataRetriever.setDataSource(path);
                String width = mediaMetadataRetriever.extractMetadata(18);
                String height = mediaMetadataRetriever.extractMetadata(19);
                String rotation = mediaMetadataRetriever.extractMetadata(24);
                // Duration is parsed before anything is stored, so a missing or non-numeric
                // duration leaves uploadState untouched; 65400 ms is stored as 65.
                int durationMs = Integer.parseInt(mediaMetadataRetriever.extractMetadata(9));
                // A rotation that fails to parse is logged and skipped without stopping the width
                // and height below.
                if (!StringUtils.isEmpty(rotation)) {
                    try {
                        uploadState.setRetryCount(Integer.parseInt(rotation));
                    } catch (Exception e2) {
                        AsyncLog.info("The error from get video rotation.");
                    }
                }
                // If width or height fails to parse from here on, the values already set stay and
                // the rest are skipped.
                uploadState.setProgress(Integer.parseInt(width));
                uploadState.setChunkSize(Integer.parseInt(height));
                uploadState.setMode(durationMs / 1000);
            } catch (Exception e3) {
                AsyncLog.error("The error from get video size !");
            }
            // Release errors are ignored; the retriever is released whether or not reading
            // succeeded.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e5) {
            }
        }
    }

    public static void setDensity(float f) {
        density = f;
    }

    /**
     * Scales bitmap to fit screenBounds, then cuts it to the shape of a nine-patch drawable. Right
     * and bottom act as the maximum size, and left and top as the minimum. Null screenBounds keeps
     * the bitmap's own size. A drawable that is not a NinePatchDrawable returns the original
     * bitmap unchanged.
     */
    public static Bitmap clipBitmapWithDrawable(Bitmap bitmap, Drawable drawable, ScreenBounds screenBounds) {
        Bitmap createBitmap;
        SkinManager.getInstance().getSkinResources();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (screenBounds != null) {
            int minWidth = screenBounds.getLeft();
            int minHeight = screenBounds.getTop();
            int maxWidth = screenBounds.getRight();
            int maxHeight = screenBounds.getBottom();
            // Dividing by the larger of the two ratios fits both sides inside the maximum, and
            // ratios below 1 enlarge. For example, 1000x100 against a 500x500 maximum gives ratios
            // 2 and 0.2, so the size becomes 500x50.
            float width2 = ((float) bitmap.getWidth()) / ((float) maxWidth);
            float height2 = ((float) bitmap.getHeight()) / ((float) maxHeight);
            if (width2 > height2) {
                width = (int) (((float) width) / width2);
                height = (int) (((float) height) / width2);
                // Only the shorter side is raised to its minimum, which can change the aspect
                // ratio: with a minimum height of 120, the 500x50 above becomes 500x120.
                if (height <= minHeight) {
                    height = minHeight;
                }
            } else {
                width = (int) (((float) width) / height2);
                height = (int) (((float) height) / height2);
                if (width <= minWidth) {
                    width = minWidth;
                }
            }
        }
        if (drawable instanceof NinePatchDrawable) {
            NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) drawable;
            // The nine-patch is stretched to the target size and rendered into a bitmap that
            // serves as the mask.
            ninePatchDrawable.setBounds(new Rect(0, 0, width, height));
            createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ninePatchDrawable.draw(new Canvas(createBitmap));
        } else {
            createBitmap = null;
        }
        if (createBitmap == null) {
            return bitmap;
        }
        // The source bitmap is drawn stretched to the same target size, so it lines up pixel for
        // pixel with the mask.
        Drawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setBounds(new Rect(0, 0, width, height));
        Bitmap createBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapDrawable.draw(new Canvas(createBitmap2));
        return applyMask(new BitmapDrawable(createBitmap2), createBitmap, width, height);
    }

    /**
     * Colors every non-null view with color resource i, resolved against getTopActivity, so an
     * activity must be current.
     */
    public static void setTextColors(int i, TextView... textViewArr) {
        for (TextView textView : textViewArr) {
            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(getTopActivity(), i));
            }
        }
    }

    /**
     * Html.fromHtml(String) is deprecated from API 24, so the overload that takes flags is used
     * there.
     */
    public static void setHtmlText(String str, TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(str, 0));
        } else {
            textView.setText(Html.fromHtml(str));
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * its intrinsic size first.
     */
    public static void setTextWithLeftDrawable(TextView textView, int i, String str) {
        Drawable d = ContextCompat.getDrawable(getTopActivity(), i);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        textView.setText(str);
        textView.setCompoundDrawables(d, null, null, null);
    }

    /**
     * Does the same reading as loadVideoMetadata but without duration, taking the video path from
     * uploadState.getSessionId(). Rotation is stored before width and height are parsed, so a
     * later parse failure keeps it.
     */
    public static void loadVideoSize(UploadState uploadState) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        if (uploadState != null && !StringUtils.isEmpty(uploadState.getSessionId())) {
            try {
                mediaMetadataRetriever.setDataSource(uploadState.getSessionId());
                String width = mediaMetadataRetriever.extractMetadata(18);
                String height = mediaMetadataRetriever.extractMetadata(19);
                String rotation = mediaMetadataRetriever.extractMetadata(24);
                if (!StringUtils.isEmpty(rotation)) {
                    try {
                        uploadState.setRetryCount(Integer.parseInt(rotation));
                    } catch (Exception e2) {
                        AsyncLog.info("The error from get video rotation.");
                    }
                }
                uploadState.setProgress(Integer.parseInt(width));
                uploadState.setChunkSize(Integer.parseInt(height));
            } catch (Exception e3) {
                AsyncLog.error("The error from get video size !");
            }
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e5) {
            }
        }
    }

    /**
     * The visibility helpers below skip null entries, so optional views can be passed in directly.
     */
    public static void setGone(View... viewArr) {
        for (View visibility : viewArr) {
            if (visibility != null) {
                visibility.setVisibility(View.GONE);
            }
        }
    }

    public static void setInvisible(View... viewArr) {
        for (View visibility : viewArr) {
            if (visibility != null) {
                visibility.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void setVisible(View... viewArr) {
        for (View visibility : viewArr) {
            if (visibility != null) {
                visibility.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setVisibleOrGone(boolean z, View... viewArr) {
        for (View visibility : viewArr) {
            if (visibility != null) {
                // 0 and 8 are View.VISIBLE and View.GONE.
                visibility.setVisibility(z ? 0 : 8);
            }
        }
    }

    public static void setVisibleOrInvisible(boolean z, View... viewArr) {
        for (View visibility : viewArr) {
            if (visibility != null) {
                // 0 and 4 are View.VISIBLE and View.INVISIBLE.
                visibility.setVisibility(z ? 0 : 4);
            }
        }
    }

    /**
     * Shows a text dialog with only its cancel button visible; that button just dismisses it.
     */
    public static void showNoticeDialog(Context context) {
        final TextContentDialog textContentDialog = new TextContentDialog(context);
        textContentDialog.setMessageRes(R.string.parks);
        textContentDialog.setTitle(context.getString(R.string.disclaimer_title));
        textContentDialog.getConfirmButton().setVisibility(View.GONE);
        textContentDialog.getCancelButton().setText(R.string.pd);
        textContentDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                textContentDialog.dismiss();
            }
        });
        textContentDialog.show();
    }

    /**
     * Tells the user that recording needs the microphone permission.
     */
    public static void showAudioPermissionTip(Context context) {
        ToastUtils.showToastText(context, context.getString(R.string.no_record_permission));
    }

    /**
     * Only VISIBLE counts as shown: a VISIBLE view becomes GONE, while both GONE and INVISIBLE
     * views become VISIBLE.
     */
    public static void toggleVisibility(View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Returns a new ARGB copy of bitmap with its corners rounded by radius i in pixels; a null
     * bitmap gives null.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int i) {
        if (bitmap == null) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float f = (float) i;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        // The rounded rectangle acts only as the shape. With SRC_IN, the bitmap drawn next keeps
        // its own colors only where that shape was painted, and the corners stay transparent.
        canvas.drawRoundRect(rectF, f, f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }

    /**
     * Only detaches the network listener for this URL; unlike the cancel branch of downloadFile,
     * it does not call cancel.
     */
    public static void stopDownload(String str) {
        DownloadManager.getInstance().removeNetworkListener(str);
    }

    public static int getAppColor(int i) {
        return ContextUtils.getAppContext().getResources().getColor(i);
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 16 dp gives 32.5, truncated to 32, and 1.2 dp
     * gives 2.9, truncated to 2.
     */
    public static int dpToPx(float f) {
        return (int) ((f * density) + 0.5f);
    }

    /**
     * Toggles a download of path's URL. With a RoundProgressBar as progressView, a running
     * download is cancelled and its listener removed. Otherwise the bar switches to progress and
     * the load waits until DownloadManager reports the network ready. Any other progressView, or
     * null, skips the toggle and always queues the load.
     */
    private static void downloadFile(final String path, final View targetView, final View progressView, final Optional<DownloadManager.DownloadTaskInfo> downloadInfo) {
        final String toDownloadUrl = UrlUtils.toDownloadUrl(path);
        if (progressView != null && (progressView instanceof RoundProgressBar)) {
            if (ViewLoader.getTaskProgress(toDownloadUrl) > 0) {
                RoundProgressBar roundProgressBar = (RoundProgressBar) progressView;
                roundProgressBar.showPlayIcon();
                roundProgressBar.setStartProgress(false);
                DownloadManager.getInstance().cancel(toDownloadUrl);
                DownloadManager.getInstance().removeNetworkListener(toDownloadUrl);
                return;
            }
            RoundProgressBar roundProgressBar2 = (RoundProgressBar) progressView;
            roundProgressBar2.showProgressIcon();
            roundProgressBar2.setStartProgress(true);
        }
        DownloadManager.getInstance().runWhenNetworkReady(toDownloadUrl, new Runnable() {
            @Override
            public void run() {
                // The length is passed as CachedDownloadTask.unknownLength; when openFile is the
                // caller, downloadInfo comes from ChatMessageValidator.
                DownloadManager.getInstance().loadWithRoundProgress(toDownloadUrl, targetView, progressView, CachedDownloadTask.unknownLength, downloadInfo);
            }
        });
    }

    /**
     * Rounds up rather than to the nearest pixel, so any positive size gives at least one pixel.
     * At density 2.0, 0.1 dp gives ceil(0.2) = 1, where dpToPx gives 0. Zero returns 0 directly.
     */
    public static int dpToPxCeil(float f) {
        return f == 0.0f ? 0 : (int) Math.ceil(density * f);
    }

    /**
     * Expects a BitmapDrawable and throws ClassCastException for any other drawable; its bitmap is
     * drawn at the origin at its own size.
     */
    private static void drawDrawable(Canvas canvas, Drawable drawable, int width, int height) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap != null) {
            new Matrix().postScale(((float) width) / ((float) bitmap.getWidth()), ((float) height) / ((float) bitmap.getHeight()));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
    }

    /**
     * Draws the image from drawable, then draws the mask bitmap with DST_IN, which keeps image
     * pixels only where the mask has alpha and scales them by it. clipBitmapWithDrawable passes
     * both at width by height, so they align.
     */
    private static Bitmap applyMask(Drawable drawable, Bitmap bitmap, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawDrawable(canvas, drawable, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return createBitmap;
    }

    /**
     * A BitmapDrawable returns its own bitmap rather than a new one. A NinePatchDrawable is
     * rendered at its intrinsic size, with the bitmap config chosen from its opacity. Any other
     * drawable type returns null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = null;
        if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static Bitmap loadBitmapResource(int i) {
        return BitmapFactory.decodeResource(ContextUtils.getAppContext().getResources(), i);
    }

    /**
     * Casts the app context to ShanliaoApplication and asks its lifecycle callbacks for the
     * current activity, so the result is whatever those callbacks track.
     */
    public static Activity getTopActivity() {
        return ((ShanliaoApplication) ContextUtils.getAppContext()).getLifecycleCallbacks().getCurrentActivity();
    }

    public static Drawable createBitmapDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Only BitmapDrawable results are stored in MemoryCache, so other drawable types are loaded
     * again on every call.
     */
    public static Drawable getCachedDrawable(int i) {
        Drawable resourceDrawable = MemoryCache.getInstance().getResourceDrawable(i);
        if (resourceDrawable != null) {
            return resourceDrawable;
        }
        resourceDrawable = ContextCompat.getDrawable(ContextUtils.getAppContext(), i);
        if (resourceDrawable instanceof BitmapDrawable) {
            MemoryCache.getInstance().putResourceDrawable(i, (BitmapDrawable) resourceDrawable);
        }
        return resourceDrawable;
    }

    public static GradientDrawable createGradientDrawable(String color) {
        // A missing '#' is added, so "ff0000" becomes "#ff0000". An empty string throws
        // StringIndexOutOfBoundsException here, outside the try.
        String colorString = color.charAt(0) != '#' ? "#" + color : color;
        int parseColor;
        try {
            parseColor = Color.parseColor(colorString);
        } catch (Exception e) {
            parseColor = Color.parseColor("#000000");
        }
        // The same color at both ends gives a solid fill; the corner radius is a fixed pixel
        // value, not scaled by density.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{parseColor, parseColor});
        gradientDrawable.setCornerRadius(138.0f);
        return gradientDrawable;
    }

    /**
     * Returns a wrapper filled with the toolbar background color, holding a 1.2 dp divider line
     * inset 16 dp on each side; the wrapper carries RelativeLayout layout params.
     */
    public static View createDividerView() {
        LinearLayout linearLayout = new LinearLayout(getTopActivity());
        linearLayout.setBackgroundResource(R.color.inputtoolbar_more_background_color);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(1.2f));
        layoutParams.leftMargin = dpToPx(16.0f);
        layoutParams.rightMargin = dpToPx(16.0f);
        View view = new View(getTopActivity());
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.color.divider);
        linearLayout.addView(view);
        return linearLayout;
    }

    /**
     * Gives the view's bounds in screen coordinates; before layout, width and height are 0, giving
     * an empty rect at the view's location.
     */
    public static Rect getViewRect(View view) {
        Rect rect = new Rect();
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        int left = iArr[0];
        int top = iArr[1];
        rect.left = left;
        rect.top = top;
        int width = view.getWidth();
        int height = view.getHeight();
        rect.right = rect.left + width;
        rect.bottom = rect.top + height;
        return rect;
    }

    /**
     * Lays out and redraws the activity's whole window, e.g. once a dialog over it is gone. A
     * context that is no activity is left alone.
     */
    public static void refreshWindow(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            View decor = ((Activity) context).getWindow().getDecorView();
            decor.requestLayout();
            decor.invalidate();
        }
    }

    /**
     * Re-applies the popup's state only on API 23 and below; newer versions are left alone.
     */
    public static void updatePopup(PopupWindow popupWindow) {
        if (popupWindow != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            popupWindow.update();
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            try {
                // The keyboard is hidden only while an input method is active; any exception is
                // printed and swallowed.
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static View inflateViewFromContext(Context context, int i) {
        return inflateViewInGroup((LayoutInflater) context.getSystemService("layout_inflater"), i, null);
    }

    public static View inflateViewFromInflater(LayoutInflater layoutInflater, int i) {
        return inflateViewInGroup(layoutInflater, i, null);
    }

    /**
     * A null inflater or a resource id of 0 or below gives null. With a non-null viewGroup, the
     * view is attached to it and the group is returned, as LayoutInflater.inflate(int, ViewGroup)
     * does.
     */
    public static View inflateViewInGroup(LayoutInflater layoutInflater, int i, ViewGroup viewGroup) {
        if (layoutInflater == null || i <= 0) {
            return null;
        }
        return layoutInflater.inflate(i, viewGroup);
    }

    private static boolean canHandleIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the same set
        // startActivity resolves implicitly, so openVideo shows its toast instead of hitting
        // ActivityNotFoundException.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Any string not starting with "http" counts as local, including "" and content URIs; https
     * addresses count as remote because they start with "http"; null is not local.
     */
    public static boolean isLocalPath(String str) {
        return str != null && !str.startsWith("http");
    }

    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        // A view not yet measured has width or height 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for that.
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // Shifting by the negative scroll offset puts the visible, scrolled region at the bitmap's
        // origin.
        canvas.translate((float) (-view.getScrollX()), (float) (-view.getScrollY()));
        view.draw(canvas);
        return createBitmap;
    }

    public static void loadImage(CustomRoundImage customRoundImage, String url, String name) {
        loadImageWithPlaceholder(customRoundImage, url, name, R.drawable.expression_default_emoji);
    }

    public static void loadImageWithPlaceholder(CustomRoundImage customRoundImage, String url, String name, int placeholderResId) {
        String baseUrl;
        // An empty URL clears the image. A full URL is shortened in place; anything else is
        // treated as a path on the resource server.
        if (StringUtils.isEmpty(url)) {
            baseUrl = "";
        } else if (UrlUtils.isAbsoluteUrl(url)) {
            baseUrl = ImageUrls.toSmallUrlKeepExt(url);
        } else {
            baseUrl = UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(url));
        }
        customRoundImage.setUrlAndName(baseUrl, name);
    }
}
