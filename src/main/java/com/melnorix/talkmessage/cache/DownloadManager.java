/*
 * Loads images, GIFs, audio and files for chat views, caches them, and pushes the results back
 * into the views that asked. Callers use the singleton's load methods, which first check
 * MemoryCache or the disk path from ViewLoader.getCachedPath, then link the target view to a
 * progress widget through a view tag and to its URL in two maps, and then hand the request to a
 * shared ViewLoader with a numeric kind. ViewLoader reports back through onProgress, decodeData
 * and onResult, which switch on that kind to update progress widgets, set bitmaps or send state.
 * Per-URL task records are stored so that cancel can broadcast them. Static maps hold per-URL
 * download marks and one-shot callbacks keyed by a requester string.
 */
package com.melnorix.talkmessage.cache;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.log.AsyncLog;
import app.util.collect.StringUtils;
import app.chat.type.ChatType;
import app.message.model.MessageContent;
import app.cache.MainThread;
import app.cache.ConnectivityUtils;

import com.google.common.base.Optional;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.lanvevo.android.cache.BitmapUtils;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.FileUtils2;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.photo.PhotoType;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;
import com.melnorix.talkmessage.service.NetworkChangeReceiver;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.widget.CirCleProgressView;
import com.melnorix.talkmessage.widget.GifMovieView;
import com.melnorix.talkmessage.widget.MaskImageView;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.TransformTransitionDrawable;
import com.melnorix.talkmessage.widget.chrisbanes.photoview.PhotoView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single listener of the shared ViewLoader. Each load method passes a kind number (592, 1104,
 * 1105, 1106 or 1107), and the same number selects the handler in onProgress, onResult and
 * decodeData, so a new kind must be added to all three switches.
 */
public final class DownloadManager implements ViewLoader.Listener {
    /**
     * Maps a URL to the text "true" or "false", read back with ParseUtils.parseBoolean. A failed
     * auto-load image stores "true", markNotDownloaded stores "false", and loadImageWithCache uses
     * the mark to skip downloading. It is a plain HashMap with no locking.
     */
    private static final Map<String, String> downloadStates = new HashMap();
    /**
     * Requester string to a one-shot callback. invokeCallback removes the entry after calling it,
     * so each registration fires at most once.
     */
    private static final Map<String, LoadCallback> callbacks = new HashMap();
    /**
     * Created lazily inside getInstance.
     */
    private static DownloadManager instance = null;
    /**
     * Decoded once by getPlaceholderBitmap, then shared by every failed auto-load view.
     */
    private static Bitmap placeholderBitmap;
    /**
     * URL to the network listener registered for it. This is a concurrent map because entries are
     * removed both by callers and by the listener lambda itself.
     */
    private final Map<String, NetworkChangeReceiver.NetworkChangeListener> networkListeners = new ConcurrentHashMap<>();
    /**
     * URL to every view bound for progress and result updates. bindViewToUrl keeps this in step
     * with urlByView, so a view sits under at most one URL.
     */
    private final SetMultimap<String, View> viewsByUrl = Multimaps.synchronizedSetMultimap(HashMultimap.create());
    /**
     * Reverse index of viewsByUrl, used to move a view off its old URL when it is rebound.
     */
    private final Map<View, String> urlByView = new HashMap<>();
    /**
     * Task records per URL, always read and written under synchronized(this) here.
     * DownloadTaskInfo does not override equals, so each new record is a separate entry, even when
     * its values repeat.
     */
    private final HashMultimap<String, DownloadTaskInfo> tasksByUrl = HashMultimap.create();
    /**
     * Shared loader whose results come back to this object. downloadWithListener and createTask
     * make their own loaders instead.
     */
    private final ViewLoader downloader = new ViewLoader();

    /**
     * Immutable four-value record carried in broadcast intents as a Parcelable list.
     */
    public static class DownloadTaskInfo implements Parcelable {
        /**
         * Required by Parcelable. It rebuilds records through the Parcel constructor, so both must
         * stay in step with writeToParcel.
         */
        public static final Creator<DownloadTaskInfo> CREATOR = new Creator<DownloadTaskInfo>() {
            @Override
            public DownloadTaskInfo createFromParcel(Parcel source) {
                return new DownloadTaskInfo(source);
            }

            @Override
            public DownloadTaskInfo[] newArray(int size) {
                return new DownloadTaskInfo[size];
            }
        };
        private final long timestamp;
        private final String uuid;
        private final int fileType;
        private final int state;

        /**
         * saveTaskAndDownload fills this with the message id as timestamp, the chat type value as
         * fileType and the content type value as state. Readers must use the getters with that
         * mapping in mind.
         */
        public DownloadTaskInfo(long timestamp, String uuid, int fileType, int state) {
            this.timestamp = timestamp;
            this.uuid = uuid;
            this.fileType = fileType;
            this.state = state;
        }

        /**
         * Reads long, string, int, int. This is exactly the order writeToParcel writes, and
         * changing only one side would scramble the fields.
         */
        protected DownloadTaskInfo(Parcel in) {
            this.timestamp = in.readLong();
            this.uuid = in.readString();
            this.fileType = in.readInt();
            this.state = in.readInt();
        }

        public int getState() {
            return state;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getFileType() {
            return fileType;
        }

        public String getUuid() {
            return uuid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the Parcel constructor's read order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.timestamp);
            dest.writeString(this.uuid);
            dest.writeInt(this.fileType);
            dest.writeInt(this.state);
        }
    }

    /**
     * Called once per registration with the requester string, the view and whether the load
     * succeeded.
     */
    public interface LoadCallback {
        void onLoaded(String str, View view, boolean z);
    }

    /**
     * The static synchronized modifier and the inner block lock the same class monitor. The nested
     * lock is reentrant, so only one instance is ever created.
     */
    public static synchronized DownloadManager getInstance() {
        DownloadManager downloadManager;
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
            downloadManager = instance;
        }
        return downloadManager;
    }

    /**
     * Registers this object as the shared loader's listener, so its onProgress, onResult and
     * decodeData calls arrive here.
     */
    private DownloadManager() {
        this.downloader.setCallback(this);
    }

    /**
     * Returns the View stored under the progress_view tag, or null. The same tag forms a chain:
     * target to progress bar, and for file loads, progress bar to time view (see
     * bindProgressView). The cast assumes the tag holds a View.
     */
    private View getProgressView(View target) {
        if (target == null) {
            return null;
        }
        Object progressViewTag = target.getTag(R.id.progress_view);
        if (progressViewTag != null) {
            return (View) progressViewTag;
        }
        return null;
    }

    /**
     * Used for kind 1104. The argument is the view passed to the loader as extra, and this method
     * looks up its progress widget before updating it. Non-matching widget types are ignored.
     */
    private void updateProgressPercent(View progressView, int percent) {
        if (progressView != null) {
            View target = getProgressView(progressView);
            if (target != null && (target instanceof TextView)) {
                ((TextView) target).setText(percent + "%");
            } else if (target != null && (target instanceof CirCleProgressView)) {
                ((CirCleProgressView) target).setProgress(percent);
            } else if (target != null && (target instanceof RoundProgressBar)) {
                RoundProgressBar roundProccessBar = (RoundProgressBar) target;
                // A round bar is capped at 99 from progress events: a report of 100 is drawn as
                // 99. The progress icon is switched on only for values strictly between 0 and 100.
                if (percent == 100) {
                    --percent;
                } else if (percent > 0 && percent < 100) {
                    roundProccessBar.showProgressIcon();
                }
                roundProccessBar.setStartProgress(true);
                roundProccessBar.setProgress(percent);
            }
        }
    }

    /**
     * Handles results of kind 1106 (loadWithRoundProgress). A round progress bar shows the play
     * icon on failure and the retry icon on success.
     */
    private void updateImageFailed(String url, boolean isSuccess, Object extra, Exception error) {
        // Success drains and broadcasts the URL's task records before any view check, so this
        // happens even when extra is not an ImageView.
        if (isSuccess) {
            cancel(url);
        }

        if (extra != null && !(extra instanceof ImageView)) {
            return;
        }
        // Logging runs whether or not the load succeeded, as long as an error and a URL are
        // present.
        if (error != null && url != null) {
            CacheManager.getInstance().logMessage("[download]:Url:" + url + "\nError:" + error.getMessage());
        }

        ImageView target = (ImageView) extra;
        if (target != null && !isSuccess) {
            View progressView = getProgressView(target);
            if (progressView != null && (progressView instanceof RoundProgressBar)) {
                RoundProgressBar roundProccessBar = (RoundProgressBar) progressView;
                roundProccessBar.showPlayIcon();
                roundProccessBar.setStartProgress(false);
            }
        } else if (target != null) {
            View progressView = getProgressView(target);
            if (progressView != null && (progressView instanceof RoundProgressBar)) {
                RoundProgressBar roundProccessBar = (RoundProgressBar) progressView;
                roundProccessBar.setStartProgress(false);
                roundProccessBar.showRetryIcon();
            }
        }

        // On a failed auto-load RoundedImageView, the registered callback gets false and the URL
        // is marked "true". That mark makes a later loadImageWithCache show the placeholder
        // instead of downloading, while the file is still missing.
        if (target != null && !isSuccess && isAutoLoadTagged(target) && (target instanceof RoundedImageView)) {
            RoundedImageView sdv = (RoundedImageView) target;
            notifyTagCallback(sdv, R.id.auto_load_download_url, false);
            if (url != null) {
                downloadStates.put(url, String.valueOf(true));
            }
        }
    }

    /**
     * Handles results of kind 1104 from loadImageWithCache. It first settles the progress widget,
     * then either shows the placeholder for a failed auto-load view or sets the decoded bitmap.
     */
    private void updateImageResult(String url, boolean isSuccess, Object extra, String filePath, byte[] bytes, Bitmap bitmap, Exception error) {
        if (extra != null && !(extra instanceof ImageView)) {
            return;
        }

        if (error != null && url != null) {
            CacheManager.getInstance().logMessage("[download]:Url:" + url + "\nError:" + error.getMessage());
        }

        ImageView target = (ImageView) extra;
        if (target != null) {
            View progressView = getProgressView(target);
            if (progressView != null) {
                if (isSuccess) {
                    // A RoundedImageView flagged as video keeps its progress view visible after
                    // success; every other image hides it.
                    if (!((target instanceof RoundedImageView) && ((RoundedImageView) target).isVideo())) {
                        progressView.setVisibility(View.GONE);
                    }
                } else if (progressView instanceof RoundProgressBar) {
                    RoundProgressBar p = (RoundProgressBar) progressView;
                    p.setStartProgress(false);
                    p.showPlayIcon();
                } else if (error != null && "下载取消".equals(error.getMessage())) {
                    progressView.setVisibility(View.GONE);
                } else if (progressView instanceof TextView) {
                    ((TextView) progressView).setText(ContextUtils.getAppContext().getString(R.string.load_failed));
                } else if (progressView instanceof CirCleProgressView) {
                    ((CirCleProgressView) progressView).setError(ContextUtils.getAppContext().getString(R.string.load_failed));
                }
            }
        }

        // Failed auto-load RoundedImageView: an IMAGE-type view is reset first, and both types get
        // the shared placeholder. Then the callback gets false and the URL is marked, as in
        // updateImageFailed.
        if (target != null && !isSuccess && isAutoLoadTagged(target) && (target instanceof RoundedImageView)) {
            RoundedImageView sdv = (RoundedImageView) target;
            Bitmap droppedBmp = getPlaceholderBitmap();
            if (sdv.getTag(R.id.message_type) == PhotoType.IMAGE) {
                sdv.onLoadReset();
                sdv.setBitmapWithFallback(droppedBmp, url);
            } else {
                sdv.setBitmapWithFallback(droppedBmp, url);
            }

            notifyTagCallback(sdv, R.id.auto_load_download_url, false);
            if (url != null) {
                downloadStates.put(url, String.valueOf(true));
            }
        } else {
            // Reached on success, or on a failure that is not an auto-load RoundedImageView.
            // Nothing is drawn unless there are bytes.
            if (target != null && bytes != null) {
                // A masked view first tries the masked bitmap cached under its mask key. A miss
                // sets bitmap to null, so the loader's result is dropped and decodeBitmap rebuilds
                // and masks the image from the bytes.
                if (target instanceof MaskImageView) {
                    String key = buildMaskKey(filePath, (MaskImageView) target);
                    bitmap = MemoryCache.getInstance().getBitmap(key);
                }
                if (bitmap == null) {
                    bitmap = decodeBitmap(bytes, filePath, extra);
                }
                if (bitmap != null) {
                    // Auto-load RoundedImageView: reset, set the bitmap directly, then report
                    // success to its callback.
                    if (isAutoLoadTagged(target) && target instanceof RoundedImageView) {
                        RoundedImageView sdv = (RoundedImageView) target;
                        sdv.onLoadReset();
                        sdv.setImageBitmap(bitmap);
                        notifyTagCallback(sdv, R.id.auto_load_download_url, true);
                    } else if (target instanceof PhotoView) {
                        PhotoView photoView = (PhotoView) target;
                        photoView.setPhotoMaxScaleByFitCenter(bitmap);
                        photoView.setImageFromBytes(bitmap, bytes);
                    } else if (!SystemUtils.isHoneycombOrLater() || target.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                        target.setImageBitmap(bitmap);
                    } else {
                        setImageWithTransition(target, new BitmapDrawable(bitmap));
                    }
                }
            }
        }
    }

    /**
     * Does not stop any download. It moves the URL's task records out under the lock, then
     * broadcasts them outside it. A URL with no records sends nothing.
     */
    public void cancel(String url) {
        ArrayList<DownloadTaskInfo> tasks = new ArrayList<>();

        synchronized (this) {
            tasks.addAll(tasksByUrl.get(url));
            tasksByUrl.removeAll(url);
        }
        if (!tasks.isEmpty()) {
            broadcastTasks(url, tasks);
        }
    }

    /**
     * Broadcasts a single record with the same action and extras as broadcastTasks. An absent
     * Optional sends nothing.
     */
    public void broadcastDownloadTask(String url, Optional<DownloadTaskInfo> taskInfo) {
        if (taskInfo.isPresent()) {
            Intent intent = new Intent("LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG");
            intent.putExtra("FILE_LOAD_URL", url);
            intent.putParcelableArrayListExtra("FILE_LOAD_UUID", Lists.newArrayList(taskInfo.get()));
            ActivityHelper.getInstance().getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Sent after every onResult, whatever the kind, carrying the URL and the success flag.
     */
    private void sendFinishBroadcast(String url, boolean isSuccess) {
        Intent intent = new Intent();
        intent.setAction("LIAOBEI_DEFINITION_TASK_DOWNLOAD_TAG");
        intent.putExtra("TASK_DOWNLOAD_FINISH_URL", url);
        intent.putExtra("TASK_DOWNLOAD_FINISH_STATE", isSuccess);
        ActivityHelper.getInstance().getActivity().sendBroadcast(intent);
    }

    /**
     * Used for file loads (kind 1107). A CustomRoundImage is handled only on success: it is shown
     * and its progress view hidden. Any other ImageView is hidden, together with its progress view
     * and that view's linked time view, and a success or failure broadcast is then sent.
     */
    private void notifyLoadState(boolean isSuccess, Object extra) {
        if (extra instanceof CustomRoundImage) {
            CustomRoundImage target = (CustomRoundImage) extra;
            if (isSuccess) {
                target.setVisibility(View.VISIBLE);

                View progressView = getProgressView(target);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        } else if (extra instanceof ImageView) {
            ImageView target = (ImageView) extra;
            target.setVisibility(View.GONE);

            View progressView = getProgressView(target);
            if (progressView != null) {
                progressView.setVisibility(View.GONE);

                View targetTime = getProgressView(progressView);
                if (targetTime != null) {
                    targetTime.setVisibility(View.GONE);
                }

                if (isSuccess) {
                    long time = 0;
                    if (targetTime != null) {
                        // The time view's plain tag holds the timeMillis that bindProgressView
                        // stored as a Long. It is unboxed here, and the value is 0 when there is
                        // no time view.
                        time = (long) targetTime.getTag();
                    }
                    Intent intent = new Intent("LIAOBEI_DEFINITION_FLIE_LOAD_TAG");
                    intent.putExtra("FLIE_LOAD_FINISH", time);
                    ActivityHelper.getInstance().getActivity().sendBroadcast(intent);
                } else {
                    long time = 0;
                    if (targetTime != null) {
                        time = (long) targetTime.getTag();
                    }
                    Intent intent = new Intent("LIAOBEI_DEFINITION_FILE_LOAD_TAG_FAIL");
                    intent.putExtra("FLIE_LOAD_FINISH", time);
                    ActivityHelper.getInstance().getActivity().sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Updates every view bound to the URL. Task records are drained and broadcast only on success.
     */
    private void notifyFileLoaded(String url, boolean isSuccess) {
        for (View v : viewsByUrl.get(url)) {
            notifyLoadState(isSuccess, v);
        }

        if (isSuccess) {
            cancel(url);
        }
    }

    /**
     * Kind 1107 progress. Round bars get the percent. A plain ProgressBar gets the percent, and
     * the TextView linked to it shows the bytes so far followed by "/".
     */
    private void updateDownloadProgress(String url, long current, int progress) {
        for (View v : viewsByUrl.get(url)) {
            if (v != null) {
                View progressView = getProgressView(v);
                if (progressView != null && (progressView instanceof RoundProgressBar)) {
                    RoundProgressBar pb = (RoundProgressBar) progressView;
                    pb.setStartProgress(true);
                    pb.setProgress(progress);
                } else if (progressView != null && (progressView instanceof ProgressBar)) {
                    ProgressBar pb = (ProgressBar) progressView;
                    pb.setProgress(progress);

                    View targetText = getProgressView(pb);
                    if (targetText != null && (targetText instanceof TextView)) {
                        ((TextView) targetText).setText(FileUtils.formatFileSize(current) + "/");
                    }
                }
            }
        }
    }

    /**
     * The extra must be a GifMovieView. It stops the current animation, then plays the downloaded
     * bytes.
     */
    private void updateGifResult(boolean isSuccess, Object extra, byte[] bytes) {
        if (isSuccess && bytes != null && extra != null) {
            GifMovieView gifView = (GifMovieView) extra;
            gifView.stopAnimation();
            gifView.loadBytes(bytes, null);
        }
    }

    /**
     * A successful cached hit hands the view the file path, and a fresh download reports success
     * by URL. A failure passes the error's message with the flag true.
     */
    private void updateAudioResult(String url, boolean isSuccess, Object extra, String filePath, Exception error, boolean isCached) {
        if (extra == null || (extra instanceof AudioDisplayView)) {
            AudioDisplayView pb = (AudioDisplayView) extra;
            if (pb != null) {
                if (isSuccess) {
                    if (isCached) {
                        pb.setAudioFile(filePath);
                    } else {
                        pb.setDownloadSuccess(url);
                    }
                } else {
                    pb.onDownloadFailed(url, error.getMessage(), true);
                }
            }
        }
    }

    /**
     * Dispatches by kind: 592 from the audio loaders, 1104 from loadImageWithCache, 1105 from
     * loadGif, 1106 from loadWithRoundProgress, and 1107 from loadFile and saveTaskAndDownload.
     */
    @Override
    public void onResult(String url, boolean isSuccess, Object extra, Object requester, int what, String filePath, byte[] bytes, Object result, Exception error, boolean isCached) {
        switch (what) {
            case 592:
                updateAudioResult(url, isSuccess, extra, filePath, error, isCached);
                break;
            case 1104:
                updateImageResult(url, isSuccess, extra, filePath, bytes, (Bitmap) result, error);
                break;
            case 1105:
                updateGifResult(isSuccess, extra, bytes);
                break;
            case 1106:
                updateImageFailed(url, isSuccess, extra, error);
                break;
            case 1107:
                notifyFileLoaded(url, isSuccess);
                break;
            default:
                break;
        }
        // Sent for every kind, including ones the switch ignores.
        sendFinishBroadcast(url, isSuccess);

        // File views are unbound only after success, so views bound for a failed file URL stay in
        // both maps.
        if (isSuccess && what == 1107) {
            unbindViews(url);
        }
    }

    /**
     * The one string is used as the network listener key, the view-binding key and the loader's
     * cancel key. An empty string only removes the listener.
     */
    public void cancelLoad(String requester) {
        removeNetworkListener(requester);
        if (!StringUtils.isEmpty(requester) && this.downloader != null) {
            hideProgressBars(requester);
            this.downloader.cancel(requester);
        }
    }

    /**
     * Views are looked up by the given string in viewsByUrl. The icon change is posted to the main
     * thread, so this can be called from any thread.
     */
    private void hideProgressBars(String requester) {
        for (View v : this.viewsByUrl.get(requester)) {
            if (v != null) {
                View progressView = getProgressView(v);
                if (progressView != null && (progressView instanceof RoundProgressBar)) {
                    final View pb = progressView;
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            RoundProgressBar ppb = (RoundProgressBar) pb;
                            ppb.showPlayIcon();
                            ppb.setStartProgress(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Looks up the raw URL as the key, whereas loadBitmap caches under the file path. Bitmaps
     * loaded there are not found here.
     */
    public Bitmap getCachedBitmap(String url) {
        return MemoryCache.getInstance().getBitmap(url);
    }

    /**
     * A null URL or null view returns null without touching anything. Cached bytes from memory or
     * disk play at once, and the method returns null. Otherwise the view is cleared and animated
     * while a kind 1105 load runs.
     */
    public CachedDownloadTask loadGif(String downLoadUrl, GifMovieView gifview, Object requester, boolean dropIfIdle, long timestamp) {
        if (downLoadUrl == null) {
            return null;
        }

        if (gifview == null) {
            return null;
        }

        gifview.setDownLoadUrl(downLoadUrl);

        // The singleton here is this same object, so this calls this.loadBytes.
        byte[] gifData = getInstance().loadBytes(downLoadUrl);

        if (gifData != null) {
            gifview.stopAnimation();
            gifview.loadBytes(gifData, null);
            return null;
        }

        gifview.clearAndRefresh();
        gifview.startAnimation();

        return this.downloader.load(downLoadUrl, gifview, requester, 1105, dropIfIdle, timestamp);
    }

    /**
     * A size of -1 means no resizing. Both sizes must be above -1 before the sized cache key is
     * used.
     */
    public Bitmap getBitmap(String url) {
        return getBitmapSized(url, -1, -1);
    }

    public Bitmap getBitmapSized(String url, int targetWidth, int targetHeight) {
        return loadBitmap(url, targetWidth, targetHeight, false);
    }

    /**
     * The returned path also serves as the MemoryCache key for bytes and unsized bitmaps.
     */
    public String getFilePath(String url) {
        return ViewLoader.getCachedPath(url);
    }

    /**
     * Checks memory, then disk, at the cached path, and copies a disk hit into memory. It returns
     * null when both miss or the URL is null.
     */
    public byte[] loadBytes(String downLoadUrl) {
        if (downLoadUrl == null) {
            return null;
        }

        String path = getFilePath(downLoadUrl);

        byte[] bytes = MemoryCache.getInstance().getBytes(path);
        if (bytes == null) {
            bytes = FileUtils2.readFileBytes(path);
            if (bytes != null) {
                MemoryCache.getInstance().putBytes(path, bytes);
            }
        }

        return bytes;
    }

    /**
     * A null view or a resId of 0 is ignored. A masked view gets the placeholder masked once and
     * cached. For example, resId 123 with a 48x48 mask uses the key getFilePath("123") +
     * "Mask48/48".
     */
    public void setPlaceholderDrawable(ImageView imageView, int resId) {
        if (imageView != null && resId != 0) {
            Drawable placeholderDrawable = UiUtils.getCachedDrawable(resId);
            if (imageView instanceof MaskImageView) {
                String key = String.valueOf(resId);
                MaskImageView maskIVDefalutPortrait = (MaskImageView) imageView;
                key = buildMaskKeyFromPath(key, maskIVDefalutPortrait);
                Bitmap mask = MemoryCache.getInstance().getBitmap(key);
                if (mask == null) {
                    // The cast requires the resource to load as a BitmapDrawable.
                    Bitmap raw = ((BitmapDrawable) placeholderDrawable).getBitmap();
                    if (!raw.isRecycled()) {
                        Bitmap bitmap = applyMask(raw, maskIVDefalutPortrait.maskBitmap);
                        if (bitmap != null) {
                            MemoryCache.getInstance().putBitmap(key, bitmap);
                            placeholderDrawable = new BitmapDrawable(imageView.getResources(), bitmap);
                        }
                    }
                } else {
                    placeholderDrawable = new BitmapDrawable(imageView.getResources(), mask);
                }
            }
            // Unless disabled, the placeholder is layer 0 of a two-layer drawable, with a
            // transparent layer 1. setImageWithTransition later swaps layer 1 for the image and
            // fades it in.
            if (!isTransitionDisabled(imageView)) {
                TransitionDrawable transitionDrawable = new TransformTransitionDrawable(new Drawable[]{placeholderDrawable, new ColorDrawable(Color.TRANSPARENT)});
                transitionDrawable.setId(0, 0);
                transitionDrawable.setId(1, 1);
                imageView.setImageDrawable(transitionDrawable);
                return;
            }
            imageView.setImageDrawable(placeholderDrawable);
        }
    }

    /**
     * Only a tag whose text parses as true disables transitions. A missing tag or any other value
     * keeps them on.
     */
    private boolean isTransitionDisabled(View target) {
        Object transitionTag = target.getTag(R.id.transition_drawable);
        return (transitionTag == null || !ParseUtils.parseBoolean(String.valueOf(transitionTag))) ? false : true;
    }

    /**
     * Sets the drawable directly if the view has none, if transitions are disabled, or if the
     * current drawable is not a TransitionDrawable. Otherwise it replaces layer 1 and fades over
     * 500 ms.
     */
    private void setImageWithTransition(ImageView target, Drawable d) {
        if (target == null) {
            return;
        }
        boolean disableTransition = isTransitionDisabled(target);

        if (target.getDrawable() == null || disableTransition) {
            target.setImageDrawable(d);
        } else {
            Drawable orig = target.getDrawable();
            if (orig instanceof TransitionDrawable) {
                ((TransitionDrawable) orig).setDrawableByLayerId(1, d);
                ((TransitionDrawable) orig).startTransition(500);
            } else {
                target.setImageDrawable(d);
            }
        }
    }

    /**
     * The key is the cached path, or a sized key when both sizes are above -1. For example, width
     * 200 with height -1 uses the plain key. A local file is decoded from the URL itself before
     * the cached path is tried, and EXIF rotation is applied to each decode.
     */
    private Bitmap loadBitmap(String url, int width, int height, boolean isAvatarBitmap) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String newUrl = getFilePath(url);

        Bitmap bmp;
        if (width > -1 && height > -1) {
            String key = MemoryCache.getInstance().buildSizedKey(newUrl, width, height);
            bmp = MemoryCache.getInstance().getBitmap(key);
        } else {
            bmp = MemoryCache.getInstance().getBitmap(newUrl);
        }

        if (bmp == null) {
            if (CommonFunc.isLocalFile(url)) {
                bmp = BitmapUtils.decodeFileSized(url, width, height);
                bmp = ImageUtils.rotateByExif(bmp, url);
            }

            if (bmp == null) {
                bmp = BitmapUtils.decodeFileSized(newUrl, width, height);
                bmp = ImageUtils.rotateByExif(bmp, newUrl);
            }

            if (bmp != null) {
                // The crop happens before caching, so a cropped bitmap would sit under the
                // uncropped key. The only caller in this class passes false.
                if (isAvatarBitmap) {
                    bmp = BitmapUtils.cropToSquare(bmp);
                }

                if (width > -1 && height > -1) {
                    String key = MemoryCache.getInstance().buildSizedKey(newUrl, width, height);
                    MemoryCache.getInstance().putBitmap(key, bmp);
                } else {
                    MemoryCache.getInstance().putBitmap(newUrl, bmp);
                }
            }
        }

        return bmp;
    }

    /**
     * Both branches end with the new callback stored, so an existing registration for the
     * requester is replaced.
     */
    public void setCallback(String requester, LoadCallback callback) {
        if (callbacks.get(requester) != null) {
            callbacks.remove(requester);
            callbacks.put(requester, callback);
        } else {
            callbacks.put(requester, callback);
        }
    }

    /**
     * Converts the URL to its cached path first. buildMaskKey expects a path already.
     */
    public String buildMaskKeyFromPath(String filePath, MaskImageView maskImageView) {
        return buildMaskKey(getFilePath(filePath), maskImageView);
    }

    /**
     * The key is the path, then "Mask", then the mask's width and height, for example
     * "/cache/a.jpgMask48/48". Without a mask bitmap the size part is empty.
     */
    private String buildMaskKey(String filePath, MaskImageView maskImageView) {
        Bitmap maskBitmap = null;
        if (maskImageView != null) {
            maskBitmap = maskImageView.getMaskImageBitmap();
        }
        String viewkey = maskBitmap != null ? maskBitmap.getWidth() + "/" + maskBitmap.getHeight() : "";
        return ParseUtils.nullToEmpty(filePath) + "Mask" + viewkey;
    }

    /**
     * The output takes the mask's size, and the source is stretched to fill it. For example, a
     * 400x300 source with a 100x100 mask gives 100x100. DST_IN then keeps source pixels only where
     * the mask has alpha.
     */
    private Bitmap applyMask(Bitmap src, Bitmap maskBmp) {
        if (src == null || maskBmp == null) {
            return null;
        }
        int w = maskBmp.getWidth();
        int h = maskBmp.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, w, h), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBmp, 0.0f, 0.0f, paint);
        // Clears the transfer mode on the paint once drawing is done.
        paint.setXfermode(null);
        return output;
    }

    private Bitmap getPlaceholderBitmap() {
        if (placeholderBitmap == null) {
            placeholderBitmap = BitmapFactory.decodeResource(ContextUtils.getAppContext().getResources(), R.drawable.icon_default_share);
        }
        return placeholderBitmap;
    }

    /**
     * Same as loadImageWithCache with memory caching turned on.
     */
    public CachedDownloadTask loadImage(String downLoadUrl, ImageView imageView, int placeholderId, View progressView, boolean dropIfIdle, long timestamp) {
        return loadImageWithCache(downLoadUrl, imageView, placeholderId, progressView, dropIfIdle, true, timestamp);
    }

    /**
     * A memory hit is set at once, and the view is released from the loader. A marked URL with no
     * file on disk shows the placeholder without downloading. Otherwise the placeholder is set,
     * the view is bound and a kind 1104 load starts.
     */
    public CachedDownloadTask loadImageWithCache(String downLoadUrl, ImageView imageView, int placeholderId, View progressView, boolean dropIfIdle, boolean memcache, long timestamp) {
        String path = resolveFilePath(downLoadUrl);

        Bitmap bitmap = null;

        // With a null view the memory check is skipped, the placeholder and bind steps do nothing,
        // and the load still runs.
        if (imageView != null) {
            bitmap = MemoryCache.getInstance().getBitmap(path);
        }

        if (bitmap != null) {
            // Does the same release as releaseView before showing the cached bitmap.
            this.downloader.clearViewTag(imageView);
            this.downloader.detachTask(imageView);
            if (imageView instanceof RoundedImageView) {
                ((RoundedImageView) imageView).setImageBitmap(bitmap);
                resetProgressBar(progressView);
                return null;
            }
            imageView.setImageBitmap(bitmap);
            return null;
        }

        try {
            // A URL marked after a failed auto-load, whose file is still missing, gets the
            // placeholder instead of a new download.
            if (isDownloadMarked(downLoadUrl)) {
                File file = new File(path);
                if (!file.exists() && (imageView instanceof RoundedImageView)) {
                    RoundedImageView sdv = (RoundedImageView) imageView;
                    this.downloader.clearViewTag(imageView);
                    this.downloader.detachTask(imageView);
                    if (sdv.getTag(R.id.message_type) == PhotoType.IMAGE) {
                        sdv.onLoadReset();
                    }
                    sdv.setBitmapWithFallback(getPlaceholderBitmap(), downLoadUrl);

                    // The play icon is shown only when no network listener is waiting to retry
                    // this URL. The cast expects a RoundProgressBar.
                    if (!getInstance().hasNetworkListener(downLoadUrl)) {
                        ((RoundProgressBar) progressView).showPlayIcon();
                        ((RoundProgressBar) progressView).setStartProgress(false);
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            AsyncLog.exception(e);
        }

        // The placeholder, and so the TransitionDrawable, is in place before the load starts, so
        // updateImageResult can fade into it.
        setPlaceholderDrawable(imageView, placeholderId);
        bindView(imageView, progressView, downLoadUrl);

        return this.downloader.loadInternal(downLoadUrl, imageView, null, 1104, dropIfIdle, memcache, timestamp);
    }

    private String resolveFilePath(String downLoadUrl) {
        return getFilePath(downLoadUrl);
    }

    /**
     * Only round progress bars are hidden; other widget types are left as they are.
     */
    private void resetProgressBar(View progressView) {
        if (progressView != null && progressView instanceof RoundProgressBar) {
            UiUtils.setGone(progressView);
        }
    }

    /**
     * The record is stored first. If the file already exists, cancel broadcasts it at once,
     * including the record just added, and nothing is loaded.
     */
    public CachedDownloadTask loadWithRoundProgress(String downLoadUrl, View targetView, View progressView, long timestamp, Optional<DownloadTaskInfo> taskInfo) {
        if (taskInfo.isPresent()) {
            synchronized (this) {
                tasksByUrl.put(downLoadUrl, taskInfo.get());
            }
        }

        if (new File(getFilePath(downLoadUrl)).exists()) {
            this.downloader.clearViewTag(targetView);
            this.downloader.detachTask(targetView);
            cancel(downLoadUrl);
            return null;
        }

        bindView(targetView, progressView, downLoadUrl);

        // Kind 1106 results go to updateImageFailed, and its progress to updateRoundProgress.
        return this.downloader.load(downLoadUrl, targetView, null, 1106, false, timestamp);
    }

    /**
     * Seeds the view with the running task's progress, or 0 when no task reports one, then starts
     * a kind 592 load.
     */
    public CachedDownloadTask loadAudio(String url, AudioDisplayView audioDisplayView, boolean dropIfIdle, long timestamp) {
        int progress = ViewLoader.getTaskProgress(url);
        if (progress >= 0) {
            audioDisplayView.onDownloadProgress(url, progress);
        } else {
            audioDisplayView.onDownloadProgress(url, 0);
        }
        return this.downloader.load(url, audioDisplayView, null, 592, dropIfIdle, timestamp);
    }

    /**
     * Reports progress and the last error only when the loader has them. It then uses getCached
     * rather than load.
     */
    public CachedDownloadTask loadAudioCached(String url, AudioDisplayView audioLoadBar) {
        int progress = ViewLoader.getTaskProgress(url);
        if (progress >= 0) {
            audioLoadBar.onDownloadProgress(url, progress);
        }
        String errorMsg = this.downloader.getErrorMessage(url);
        if (errorMsg != null) {
            audioLoadBar.onDownloadFailed(url, errorMsg, false);
        }
        return this.downloader.getCached(url, audioLoadBar, null, 592);
    }

    @Override
    public void onProgress(String url, Object extra, Object requester, int what, long current, long total) {
        // The product is taken in long before dividing, so large files do not overflow. For
        // example, current 512 and total 2048 gives 25.
        int percent = (int) ((100 * current) / total);

        switch (what) {
            case 592:
                updateAudioProgress(url, (AudioDisplayView) extra, percent);
                break;
            case 1104:
                updateProgressPercent((View) extra, percent);
                break;
            case 1106:
                updateRoundProgress((View) extra, percent);
                break;
            case 1107:
                updateDownloadProgress(url, current, percent);
                break;
            default:
                break;
        }
    }

    /**
     * The argument is the target view, and its progress tag gives the round bar. At 100 the bar
     * stops and shows the retry icon.
     */
    private void updateRoundProgress(View progressView, int progress) {
        if (progressView != null) {
            View target = getProgressView(progressView);
            if (target != null && (target instanceof RoundProgressBar)) {
                RoundProgressBar roundProccessBar = (RoundProgressBar) target;
                roundProccessBar.setStartProgress(true);
                roundProccessBar.setProgress(progress);
                if (progress == 100) {
                    roundProccessBar.setStartProgress(false);
                    roundProccessBar.showRetryIcon();
                }
            }
        }
    }

    private void updateAudioProgress(String url, AudioDisplayView audioDisplayView, int progress) {
        if (audioDisplayView != null) {
            audioDisplayView.onDownloadProgress(url, progress);
        }
    }

    /**
     * Uses a new loader reporting to the caller's listener, so results skip this class's handlers
     * and bindings. canCache fills the load parameter that other callers fill with dropIfIdle.
     */
    public CachedDownloadTask downloadWithListener(String url, View view, Object requester, int priority, ViewLoader.Listener listener, boolean canCache, long timestamp) {
        ViewLoader downloader = new ViewLoader();
        downloader.setCallback(listener);
        return downloader.load(url, view, requester, priority, canCache, timestamp);
    }

    /**
     * Returns the new loader itself rather than a task.
     */
    public ViewLoader startDownloadWithListener(String url, Object requester, Object extra, int priority, ViewLoader.Listener listener, boolean canCache) {
        // CachedDownloadTask.unknownLength is passed in the timestamp position.
        return createTask(url, requester, extra, priority, listener, canCache, CachedDownloadTask.unknownLength);
    }

    /**
     * Like downloadWithListener, but passes extra through loadInto, and returns the private
     * loader.
     */
    public ViewLoader createTask(String url, Object requester, Object extra, int priority, ViewLoader.Listener listener, boolean canCache, long timestamp) {
        ViewLoader downloader = new ViewLoader();
        downloader.setCallback(listener);
        downloader.loadInto(url, requester, extra, priority, canCache, timestamp);

        return downloader;
    }

    /**
     * Stores the record, then handles an existing file like loadWithRoundProgress. Otherwise it
     * binds the progress chain. A kind 1107 load starts only when dropIfIdle is true; if not, the
     * views are bound and null is returned.
     */
    public CachedDownloadTask loadFile(String downLoadUrl, View targetTextOrCirCleView, View targetBar, View targetTime, long timeMillis, Optional<DownloadTaskInfo> taskInfo, boolean dropIfIdle) {
        synchronized (this) {
            if (taskInfo.isPresent()) {
                tasksByUrl.put(downLoadUrl, taskInfo.get());
            }
        }

        File file = new File(getFilePath(downLoadUrl));
        if (file.exists()) {
            this.downloader.clearViewTag(targetTextOrCirCleView);
            this.downloader.detachTask(targetTextOrCirCleView);
            cancel(downLoadUrl);
            return null;
        }

        bindProgressView(targetTextOrCirCleView, targetBar, downLoadUrl, targetTime, timeMillis);

        if (dropIfIdle) {
            // The flag only decides whether to start; the loader itself always receives false.
            return this.downloader.load(downLoadUrl, targetTextOrCirCleView, null, 1107, false, -1L);
        }
        return null;
    }

    /**
     * Runs only when all three views are present and targetBar is a ProgressBar. It builds the tag
     * chain target to bar to time view, and stores timeMillis on the time view for
     * notifyLoadState. The bar is seeded when a task reports progress of 0 or more.
     */
    private void bindProgressView(View target, View targetBar, String downLoadUrl, View targetTime, long timeMillis) {
        if (target != null && targetBar != null && targetTime != null) {
            int progress = ViewLoader.getTaskProgress(downLoadUrl);
            if (targetBar instanceof ProgressBar) {
                ((ProgressBar) targetBar).setVisibility(View.VISIBLE);
                target.setTag(R.id.progress_view, targetBar);
                targetBar.setTag(R.id.progress_view, targetTime);
                if (progress >= 0) {
                    ((ProgressBar) targetBar).setProgress(progress);
                }
                targetTime.setTag(timeMillis);
                bindViewToUrl(target, downLoadUrl);
            }
        }
    }

    /**
     * Removes the view from its previous URL before adding it. This keeps both maps consistent and
     * each view under one URL.
     */
    private void bindViewToUrl(View target, String downLoadUrl) {
        if (this.urlByView.containsKey(target)) {
            String oldKey = this.urlByView.get(target);
            this.viewsByUrl.remove(oldKey, target);
            this.urlByView.remove(target);
        }

        this.urlByView.put(target, downLoadUrl);
        this.viewsByUrl.put(downLoadUrl, target);
    }

    /**
     * removeAll returns the removed views, and each one's reverse entry is then removed.
     */
    private void unbindViews(String url) {
        for (View view : this.viewsByUrl.removeAll(url)) {
            this.urlByView.remove(view);
        }
    }

    /**
     * The record stores msgId, uuid, the chat type value and the content type value. It is stored
     * even when the file exists, in which case cancel broadcasts it right away.
     */
    public CachedDownloadTask saveTaskAndDownload(String downLoadUrl, View targetImageView, View targetBar, ChatType chatType, long msgId, String uuid, MessageContent.ContentType type) {
        String onlyWifi = "";
        String filePath = onlyWifi + getFilePath(downLoadUrl);
        DownloadTaskInfo newTask = new DownloadTaskInfo(msgId, uuid, chatType.getValue(), type.getValue());

        synchronized (this) {
            tasksByUrl.put(downLoadUrl, newTask);
        }

        File file = new File(filePath);
        if (file.exists()) {
            this.downloader.clearViewTag(targetImageView);
            this.downloader.detachTask(targetImageView);
            cancel(downLoadUrl);
            return null;
        }

        bindView(targetImageView, targetBar, downLoadUrl);

        // Kind 1107 with no requester and a timestamp of -1.
        return this.downloader.load(downLoadUrl, targetImageView, null, 1107, false, -1L);
    }

    /**
     * Needs both views. After binding, every view under the URL, not just this one, is shown with
     * the running task's progress. When there is no such progress (-1), nothing is shown.
     */
    public void bindView(View target, View targetBar, String downLoadUrl) {
        if (target != null && targetBar != null) {
            target.setTag(R.id.progress_view, targetBar);

            bindViewToUrl(target, downLoadUrl);

            int progress = ViewLoader.getTaskProgress(downLoadUrl);

            SetMultimap<String, View> viewSet = this.viewsByUrl;

            for (View v : viewSet.get(downLoadUrl)) {
                if (progress >= 0) {
                    showProgress(getProgressView(v), progress);
                }
            }
        }
    }

    /**
     * The branches exclude each other and are tested in order, so a view matching an earlier type
     * never reaches a later one. Views of other types are left untouched.
     */
    private void showProgress(View progressView, int progress) {
        if (progressView instanceof TextView) {
            View progressBar = progressView;
            progressBar.setVisibility(View.VISIBLE);
            if (progress >= 0) {
                ((TextView) progressBar).setText(progress + "%");
            }
        } else if (progressView instanceof CirCleProgressView) {
            CirCleProgressView cbpv = (CirCleProgressView) progressView;
            cbpv.setVisibility(View.VISIBLE);
            if (progress >= 0) {
                ((CirCleProgressView) progressView).setProgress(progress);
            }
        } else if (progressView instanceof RoundProgressBar) {
            RoundProgressBar roundProccessBar = (RoundProgressBar) progressView;
            roundProccessBar.setVisibility(View.VISIBLE);
            roundProccessBar.setStartProgress(true);
            if (progress >= 0) {
                roundProccessBar.setProgress(progress);
                roundProccessBar.showProgressIcon();
            }
        } else if (progressView instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) progressView;
            progressBar.setVisibility(View.VISIBLE);
            if (progress >= 0) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Writes JPEG at quality 100 to the URL's cached path, so getFilePath and loadBytes find it
     * later. JPEG keeps no transparency.
     */
    public void saveBitmapToDisk(String imageUrl, Bitmap bitmap) {
        if (imageUrl == null || bitmap == null) {
            return;
        }
        String localFilePath = getFilePath(imageUrl);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        FileUtils2.writeFileBytes(localFilePath, b);
    }

    /**
     * Stores under the given key as is, so the caller chooses which key space (URL, path or sized
     * key) it belongs to.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        MemoryCache.getInstance().putBitmap(key, bitmap);
    }

    /**
     * A null URL is never marked. Otherwise the stored text is parsed, so only "true" counts.
     */
    public boolean isDownloadMarked(String downloadUrl) {
        if (downloadUrl == null) {
            return false;
        }
        return ParseUtils.parseBoolean(downloadStates.get(downloadUrl));
    }

    public boolean hasNetworkListener(String downloadUrl) {
        return this.networkListeners.containsKey(downloadUrl);
    }

    public boolean isTaskRunning(String downloadUrl) {
        return this.downloader.isLoading(downloadUrl);
    }

    /**
     * Clearing the mark lets loadImageWithCache download the URL again.
     */
    public void markNotDownloaded(String downloadUrl) {
        if (downloadUrl == null) {
            return;
        }
        downloadStates.put(downloadUrl, String.valueOf(false));
    }

    /**
     * Runs the action at once when connected. Otherwise it replaces any waiting listener for this
     * URL, so at most one action per URL waits.
     */
    public void runWhenNetworkReady(final String downLoadUrl, final Runnable afterNetworkReady) {
        if (ConnectivityUtils.isNetworkConnected()) {
            afterNetworkReady.run();
            return;
        }

        removeNetworkListener(downLoadUrl);
        // Does nothing while still disconnected. On the first change that finds a connection, it
        // runs the action and then unregisters and forgets itself.
        NetworkChangeReceiver.NetworkChangeListener listener = () -> {
            if (ConnectivityUtils.isNetworkConnected()) {
                afterNetworkReady.run();
                if (DownloadManager.this.networkListeners.containsKey(downLoadUrl)) {
                    NetworkChangeReceiver.removeListener(DownloadManager.this.networkListeners.remove(downLoadUrl));
                }
            }
        };
        NetworkChangeReceiver.addListener(listener);
        this.networkListeners.put(downLoadUrl, listener);
    }

    /**
     * The requester is read from the auto_load_download_url tag. The tag under callbackKey is then
     * cleared (every caller passes that same id), so a later result does not notify again.
     */
    private void notifyTagCallback(View sdv, int callbackKey, boolean isSuccess) {
        if (sdv.getTag(R.id.auto_load_download_url) != null) {
            String requester = (String) sdv.getTag(R.id.auto_load_download_url);
            invokeCallback(requester, sdv, isSuccess);
            sdv.setTag(callbackKey, null);
        }
    }

    /**
     * Unregisters from the receiver and drops the entry in one step. Unknown or null URLs are
     * ignored.
     */
    public void removeNetworkListener(String downloadUrl) {
        if (downloadUrl != null && this.networkListeners.containsKey(downloadUrl)) {
            NetworkChangeReceiver.removeListener(this.networkListeners.remove(downloadUrl));
        }
    }

    /**
     * Unregisters every waiting listener before emptying the map.
     */
    public void clearNetworkListeners() {
        Iterator<NetworkChangeReceiver.NetworkChangeListener> iterator = this.networkListeners.values().iterator();
        while (iterator.hasNext()) {
            NetworkChangeReceiver.removeListener(iterator.next());
        }
        this.networkListeners.clear();
    }

    /**
     * Empties both binding maps. Progress tags already set on views remain.
     */
    public void clearBindings() {
        this.urlByView.clear();
        this.viewsByUrl.clear();
    }

    /**
     * Detaches the view from the shared loader, the same release the cache-hit paths do.
     */
    public void releaseView(View view) {
        this.downloader.clearViewTag(view);
        this.downloader.detachTask(view);
    }

    /**
     * Called by the loader with downloaded data. Kind 1104 returns a decoded bitmap when data and
     * extra are present, which onResult later receives as its result. Kind 1105 caches the bytes
     * under the path for loadGif and loadBytes. Every other case returns null.
     */
    @Override
    public Object decodeData(String requester, boolean isPicture, String path, int cmdType, byte[] data, Object extra) {
        switch (cmdType) {
            case 1104:
                if (data != null && extra != null) {
                    return decodeBitmap(data, path, extra);
                }
                break;
            case 1105:
                if (path != null && data != null) {
                    MemoryCache.getInstance().putBytes(path, data);
                    break;
                }
                break;
        }
        return null;
    }

    /**
     * The key is the requester string taken from the view tag. The callback is removed after it
     * runs.
     */
    private void invokeCallback(String downloadUrl, View sdv, boolean isSuccess) {
        if (callbacks.get(downloadUrl) != null) {
            callbacks.get(downloadUrl).onLoaded(downloadUrl, sdv, isSuccess);
            callbacks.remove(downloadUrl);
        }
    }

    /**
     * An empty list sends nothing. Otherwise it sends one broadcast carrying the URL and all
     * records.
     */
    public void broadcastTasks(String downLoadUrl, ArrayList<DownloadTaskInfo> tasks) {
        if (!tasks.isEmpty()) {
            Intent intent = new Intent("LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG");
            intent.putExtra("FILE_LOAD_URL", downLoadUrl);
            intent.putParcelableArrayListExtra("FILE_LOAD_UUID", tasks);
            ActivityHelper.getInstance().getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Memory is checked only when extra is present. A miss decodes the bytes and caches the bitmap
     * before rotation, so EXIF rotation is applied again each time it is read. Decode failures are
     * logged and leave the bitmap null.
     */
    public Bitmap decodeBitmap(byte[] bytes, String url, Object extra) {
        Bitmap bitmap = null;
        if (url != null) {
            if (extra != null) {
                bitmap = MemoryCache.getInstance().getBitmap(url);
            }
            bitmap = ImageUtils.rotateByExif(bitmap, url);
        }

        if (bitmap == null) {
            try {
                bitmap = ImageUtils.decodeBytes(bytes, 0, bytes.length);
                if (extra != null) {
                    MemoryCache.getInstance().putBitmap(url, bitmap);
                }
                if (url != null) {
                    bitmap = ImageUtils.rotateByExif(bitmap, url);
                }
            } catch (Exception e) {
                AsyncLog.info("DownloadManager.safeDecodeBitmapByteAndSaveToMemCache() error");
            }
        }

        // For a masked view, a cached masked bitmap is used in place of the decoded one. Otherwise
        // the mask is applied and the result cached under the mask key. A null bitmap gives null.
        if (extra != null && (extra instanceof MaskImageView)) {
            MaskImageView iv = (MaskImageView) extra;
            String maskKey = buildMaskKey(url, iv);
            Bitmap mask = MemoryCache.getInstance().getBitmap(maskKey);
            if (mask != null) {
                bitmap = mask;
            } else {
                bitmap = applyMask(bitmap, iv.maskBitmap);
                if (bitmap != null) {
                    MemoryCache.getInstance().putBitmap(maskKey, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * Uses the same rule as isTransitionDisabled: only a tag whose text parses as true counts.
     */
    private boolean isAutoLoadTagged(View target) {
        Object autoLoadTag = target.getTag(R.id.auto_load_image);
        return (autoLoadTag == null || !ParseUtils.parseBoolean(String.valueOf(autoLoadTag))) ? false : true;
    }
}
