/*
 * Uploads one media file in the background and reports the outcome to an UploadListener on the
 * main thread. run() first prepares a local copy by media type: photos are scaled or recompressed
 * into a cache file, gifs are copied, and a finished, available video source reuses its file name.
 * It then calls the subclass doUpload and queues a transfer record. A SignedPayload with data gets
 * the uploaded file, and for photos its thumbnails, copied into the cache before the result goes
 * to the main-looper handler. The shared fields error and status carry the outcome, and a network
 * type change during the upload calls restart().
 */
package app.upload;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cache.GlLimits;
import app.cache.ConnectivityUtils;
import app.cache.ServiceHolder;
import app.cache.singleton.LazySingleton;
import app.config2.NetworkType;
import app.config2.TransferType;
import app.connection.NetworkState;
import app.log.AsyncLog;
import app.net.model.SignedPayload;
import app.settings.AppConfig;
import app.sync.ResultCache;
import app.transfer.model.TransferRecord;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.lanvevo.android.cache.BitmapUtils;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ExecutableTask;
import com.lanvevo.android.cache.FileUtils2;
import com.lanvevo.android.cache.HandlerUtils;
import com.lanvevo.android.cache.Md5Utils;
import com.lanvevo.android.cache.NetworkHelper;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 异步上传
 */
public abstract class UploadTask implements ExecutableTask, ServiceHolder.ServiceCallback {

    /**
     * 重试次数
     */
    protected int retryCount = 0;

    /**
     * 是否取消
     */
    protected boolean cancelled;

    protected String uploadPath;

    private String filePath;

    /**
     * 缓存文件路径
     */
    private String cacheKey;

    /**
     * 标签数据
     */
    private Object tag;

    protected UploadMediaType mediaType;

    protected Exception error;

    private boolean compress;

    private UploadListener listener;

    /**
     * Read from AppConfig's upload server when the task is created; used as the key for recorded
     * server status and parsed as a URL to get the host for transfer logs.
     */
    private String sessionId = AppConfig.getInstance().getUploadServer();

    /**
     * Starts at -1; the value it holds when a failure or transfer log is reported is what gets
     * recorded, except for timeout and unknown-host failures, which record -2.
     */
    protected int status = -1;

    /**
     * Network type captured just before the upload starts; while it is null, onResult ignores
     * network changes.
     */
    protected NetworkType networkState = null;

    protected Thread worker;

    /**
     * True only while run is inside executeUpload, so restart() is not triggered before or after
     * the upload itself.
     */
    private boolean running = false;

    protected boolean cached = false;

    private String title;

    protected long fileSize;

    private UploadState source;

    /**
     * Stays 0 until run starts the upload, and reportUploadLog writes nothing while it is 0.
     */
    private long startedAt = 0;

    /**
     * False leaves a failed upload to the user: the first error ends it.
     */
    protected boolean autoRetry = true;

    public UploadTask() {
    }

    /**
     * Video counts as a video source only when an UploadState was attached with setSource.
     */
    public boolean isVideoSource() {
        return this.getMediaType() == UploadMediaType.video && this.source != null;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setLimit(long fileLimit) {
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setMediaType(UploadMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(UploadState source) {
        this.source = source;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public String getFilePath() {
        return filePath;
    }

    public UploadMediaType getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isFile() {
        return this.getMediaType() == UploadMediaType.file;
    }

    public boolean isGif() {
        return this.getMediaType() == UploadMediaType.gif;
    }

    /**
     * Covers all three photo types, so a photo that PhotoUploadTask remaps to photocenter is still
     * treated as a photo.
     */
    public boolean isPhoto() {
        return this.getMediaType() == UploadMediaType.chatphoto
                || this.getMediaType() == UploadMediaType.photo
                || this.getMediaType() == UploadMediaType.photocenter;
    }

    public boolean isCompress() {
        return compress;
    }


    public UploadState getSource() {
        return source;
    }

    /**
     * Performs the transfer on the worker thread; a SignedPayload with data enables the cache
     * copies in run, and null counts as failure.
     */
    abstract Object doUpload();

    /**
     * Called from onResult when the network type changes while the upload is running.
     */
    abstract void restart();

    /**
     * Inserts the suffix before the extension, for example abc.jpg becomes abc_scale_90_90.jpg;
     * the Alt variant builds the identical key, as do the two 160 variants.
     */
    String smallThumbKey(String md5) {
        return insertSuffix(md5, "_scale_90_90");
    }

    String smallThumbKeyAlt(String md5) {
        return insertSuffix(md5, "_scale_90_90");
    }

    String mediumThumbKey(String fileName) {
        return insertSuffix(fileName, "_scale_160_160");
    }

    String mediumThumbKeyAlt(String fileName) {
        return insertSuffix(fileName, "_scale_160_160");
    }

    /**
     * 计算文件大小
     */
    long fileLength() {
        // Measures whichever file resolvePath picks, and returns -1 if an exception is thrown.
        try {
            File file = new File(this.resolvePath());
            return file.length();
        } catch (Exception e) {
            AsyncLog.exception(e);
            return -1;
        }
    }

    /**
     * 计算文件摘要
     */
    String encodeFile() {
        // A video source is identified by the MD5 of its session id rather than of the file bytes;
        // null is returned on any exception.
        try {
            File file = new File(this.resolvePath());
            if (this.isVideoSource()) {
                return Md5Utils.md5String(source.getSessionId());
            }
            return Md5Utils.md5Stream(new FileInputStream(file));
        } catch (Exception e) {
            AsyncLog.exception(e);
            return null;
        }
    }

    protected void logDebug(String text) {
        if (text == null)
            return;
        // The hash code tags each line, so output from concurrent tasks can be told apart.
        String message = "[http " + this.hashCode() + " upload]-> " + text;
        AsyncLog.info(message);
    }

    @Override
    public void onResult(NetworkType networkType) {
        // Restarts only when a baseline exists, the new type is known and connected, it differs
        // from the baseline, and an upload is in progress; the baseline is updated first, so a
        // repeated callback with the same type does nothing.
        if (networkState != null && networkType != NetworkType.NOT_CONNECTED
                && networkType != null && networkType != networkState && this.running) {
            this.networkState = networkType;
            this.restart();
        }
    }

    /**
     * Runs on the main looper, so listener callbacks happen on the UI thread; what 1 is a result,
     * 2 is progress and 3 is a cancellation.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After cancellation only message 3 gets through, so late results and progress are
            // dropped.
            if (cancelled) {
                if (msg.what != 3) {
                    return;
                }
            }
            UploadListener listener = UploadTask.this.listener;
            switch (msg.what) {
                case 1:
                case 3: {
                    // Cancellation is reported as a failure by replacing error with a cancel
                    // message.
                    if (msg.what == 3) {
                        error = new Exception("上传取消");
                    }
                    SignedPayload result = (SignedPayload) msg.obj;
                    if (null != listener) {
                        if (null == error) {
                            listener.onComplete(UploadTask.this, true, result, null);
                        } else {
                            // An error without a message gets a network-timeout message, so the
                            // listener always receives text.
                            if (error.getMessage() == null) {
                                error = new Exception("网络超时");
                            }
                            // Server status and failure logs are written here only when a listener
                            // is set.
                            reportFailure();
                            logDebug("handler error: " + error.getMessage() + "\n" + ParseUtils.getStackTraceString(error));
                            listener.onComplete(UploadTask.this, false, result, error);
                        }
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> message = (Map<String, String>) msg.obj;
                    // Both values arrive as strings under the keys written by sendProgress.
                    int progress = Integer.parseInt(message.get("key_Progress"));
                    int uploadSize = Integer.parseInt(message.get("key_UploadSize"));
                    if (null != listener) {
                        // Progress stops being reported once an error has been recorded.
                        if (error == null) {
                            listener.onProgress(UploadTask.this, progress, uploadSize);
                        }
                    }
                    break;
                }
            }
        }
    };

    private Object executeUpload() {
        // With no network the error is set and nothing is sent; a cancelled task returns null
        // without an error, which run later turns into a generic error.
        if (!ConnectivityUtils.isNetworkConnected()) {
            this.error = new Exception("网络未连接");
            return null;
        }
        if (cancelled) {
            return null;
        }
        retryCount = 0;
        return this.doUpload();
    }

    /**
     * 发送结果消息
     */
    private void sendResult(Object result) {
        HandlerUtils.sendMessage(this.handler, result, 1);
    }

    /**
     * 压缩图片
     *
     * @param bitmap 图片
     * @param filesize 文件大小
     * @return 压缩后的内容
     */
    private byte[] compressIfLarge(Bitmap bitmap, long filesize, int defaultQulity) {
        byte[] content = null;
        // Only data above 204800 bytes (200 KiB) is recompressed; null tells the caller to keep
        // the file it already has.
        if (filesize > 204800L) {
            content = BitmapUtils.compressToJpegBytes(bitmap, defaultQulity);
        }
        return content;
    }

    /**
     * 上传报告
     */
    private void reportFailure() {
        // Timeouts and unknown hosts are recorded as -2 instead of the task status.
        if ((error instanceof ConnectTimeoutException) || (error instanceof UnknownHostException)) {
            AppConfig.getInstance().setServerStatus(this.sessionId, -2);
            reportUploadLog(-2);
        } else {
            AppConfig.getInstance().setServerStatus(this.sessionId, status);
            reportUploadLog(status);
        }
    }

    /**
     * 上传记录
     */
    private void reportUploadLog(final int status) {
        if (startedAt != 0) {
            // Elapsed time is measured before posting, so queuing on the service does not add to
            // it; the file length is read later inside the posted job.
            final long costTime = System.currentTimeMillis() - startedAt;
            ServiceHolder.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    String sessionId = UploadTask.this.sessionId;
                    String host = NetworkHelper.getInstance().getHostFromUrl(sessionId);
                    String address = NetworkHelper.getInstance().resolveHostAddress(host);
                    app.net.enums.NetworkType networkType = NetworkHelper.getInstance().getNetworkType();

                    TransferRecord upload = TransferRecord.create(costTime,
                            status,
                            TransferType.UPLOAD,
                            UploadTask.this.fileLength(),
                            host,
                            address,
                            networkType,
                            NetworkHelper.getInstance().getDnsServers(),
                            System.currentTimeMillis());
                    ResultCache.queue(upload);
                }
            });
        }

    }

    /**
     * 图片的宽高最大均为 1280, 如果存在此范围内返回原图片.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        return BitmapUtils.scaleBitmap(bitmap, 1280, 1280);
    }

    private void compressAndSave(Bitmap bitmap) {
        if (null != bitmap) {
            File sourceFile = new File(this.getFilePath());
            Bitmap bitmapCompress = scaleBitmap(bitmap); //scale bitmap
            byte[] scaleBuffers = null;
            // A different bitmap means scaling happened, so the scaled image is saved at quality
            // 100, and its byte count feeds the quality choice below.
            if (bitmapCompress != bitmap) {
                scaleBuffers = BitmapUtils.compressToJpegBytes(bitmapCompress, 100);
                if (scaleBuffers != null) {
                    this.cacheKey = CacheManager.getInstance().newCacheFilePath() + "_up";
                    FileUtils2.writeFileBytes(cacheKey, scaleBuffers);
                }
            }

            // Example: a 1048576-byte original that needed no scaling gets quality 72 from
            // computeQuality, and that recompressed JPEG becomes cacheKey.
            long filesize = scaleBuffers != null ? scaleBuffers.length : sourceFile.length();
            int defaultQulity = computeQuality(bitmapCompress, filesize);
            byte[] compressBuffers = compressIfLarge(bitmapCompress, filesize, defaultQulity);
            if (null != compressBuffers) {
                // A second cache file replaces cacheKey, so resolvePath then uses the recompressed
                // copy instead of the scaled one.
                this.cacheKey = CacheManager.getInstance().newCacheFilePath() + "_up";
                FileUtils2.writeFileBytes(cacheKey, compressBuffers);
            }
        }
    }

    private void uploadFile() {
        // cacheKey is set first, so resolvePath points at the cache copy in either branch.
        this.cacheKey = CacheManager.getInstance().newCacheFilePath() + "_up";
        File sourceFile = new File(this.getFilePath());
        // The threshold is 20 MiB; a 30 MiB file, for example, gives scale 1.5 for the scaled
        // decode, and the result is rotated and written at quality 100.
        if (sourceFile.length() > 5 * 1024 * 1024 * 4) {
            @SuppressWarnings("PointlessArithmeticExpression")
            float scale = sourceFile.length() / (float) ((5 * 1024 * 1024 * 4));
            Bitmap bitmap = BitmapUtils.decodeFileScaled(this.getFilePath(), scale);
            bitmap = rotateByExif(bitmap, getFilePath());
            byte[] content = BitmapUtils.compressToJpegBytes(bitmap, 100);
            FileUtils2.writeFileBytes(cacheKey, content);
        } else {
            FileUtils2.copyFile(this.getFilePath(), cacheKey);
        }
    }

    /**
     * Applies only the 90, 180 and 270 degree EXIF orientations; mirrored orientations, a missing
     * tag (read as -1) or an unreadable EXIF block leave the bitmap unchanged, and a null bitmap
     * returns null.
     */
    public static Bitmap rotateByExif(Bitmap bitmap, String filepath) {
        if (bitmap == null) {
            return null;
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int degress = 0;
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degress = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degress = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degress = 270;
                    break;
            }
            if (degress != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degress);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
        }

        return bitmap;
    }

    /**
     * Lowers JPEG quality as the share of bytes above 200 KiB grows: 307200 bytes leaves 102400
     * over, a ratio of about 0.33, giving 85; sizes at or below 200 KiB get 100.
     */
    private int computeQuality(Bitmap bitmap, long fileSize) {
        // A non-positive size is replaced by the length of a quality-100 encoding.
        if (fileSize <= 0) {
            fileSize = BitmapUtils.compressToJpegBytes(bitmap, 100).length;
        }
        long size = fileSize - 200 * 1024;
        if (size <= 0) {
            return 100;
        }
        double xx = size / (double) fileSize;
        if (xx < 0.1) {
            return 95;
        } else if (xx < 0.2) {
            return 90;
        } else if (xx < 0.3) {
            return 88;
        } else if (xx < 0.4) {
            return 85;
        } else if (xx < 0.5) {
            return 80;
        } else if (xx < 0.6) {
            return 75;
        } else {
            return 72;
        }
    }

    private String insertSuffix(String fileUrl, String suffix) {
        if (fileUrl == null) {
            return null;
        }
        String url = null;
        // For example, img/a.jpg gets the suffix before .jpg, while v1.2/file has its last dot in
        // the directory part, so the suffix goes at the end.
        int index = fileUrl.lastIndexOf(".");
        int x1 = fileUrl.lastIndexOf("/");
        // 没有扩展名, 或最后的点在目录部分时, 直接追加到末尾
        if (index < 0 || (x1 > 0 && x1 > index)) {
            url = fileUrl + suffix;
        } else {
            url = new StringBuffer(fileUrl).insert(index, suffix).toString();
        }
        return url;
    }

    /**
     * Values travel as strings in a map and are parsed back to int by the handler on the main
     * thread.
     */
    void sendProgress(int xx, long total) {
        Map<String, String> message = new HashMap<String, String>();
        message.put("key_Progress",
                String.valueOf(xx));
        message.put("key_UploadSize",
                String.valueOf(total));
        HandlerUtils.sendMessage(this.handler, message, 2);
    }

    @Override
    public void run() {
        worker = Thread.currentThread();
        if (this.isPhoto()) {
            if (null != this.getFilePath()) {
                // With compress set, only very large files are downscaled; otherwise the image is
                // decoded, rotated, then scaled and recompressed by compressAndSave.
                if (this.isCompress()) {
                    this.uploadFile();
                } else {
                    // On Honeycomb and later the decode is bounded by the GlLimits sizes; older
                    // versions decode the full file.
                    Bitmap bitmap = SystemUtils.isHoneycombOrLater() ? BitmapUtils
                            .decodeThumbnail(getFilePath(),
                                    GlLimits.getMaxSizeA(), GlLimits.getMaxSizeB())
                            : BitmapUtils.decodeFile(getFilePath());
                    bitmap = rotateByExif(bitmap, getFilePath());
                    this.compressAndSave(bitmap);
                }
            }
        } else if (this.isGif()) {
            // Gifs are copied byte for byte, with no decode or recompression.
            this.cacheKey = CacheManager.getInstance().newCacheFilePath() + "_up";
            FileUtils2.copyFile(this.getFilePath(), cacheKey);
        } else if (this.isVideoSource() && source.getDone()
                && (cached = LazySingleton.getInstance().isAvailable(source))) {
            // Reached only for a finished video source that LazySingleton reports as available;
            // that check sets cached, and the source's file name is then used as the upload path.
            cacheKey = source.getFileName();
        }
        // Baseline for onResult; both this and running must be set before a network change can
        // trigger restart.
        networkState = NetworkState.getState();
        this.running = true;
        ServiceHolder.getInstance().setCallback(this);
        this.startedAt = System.currentTimeMillis();
        Object result = this.executeUpload();
        // A transfer record is queued for every attempt, successful or not, with the current
        // status.
        reportUploadLog(this.status);

        this.running = false;
        if (result != null && result instanceof SignedPayload) {
            SignedPayload payload = (SignedPayload) result;
            if (payload.getData() != null) {
                //缓存
                String path = this.resolvePath();
                // The name resolved from the returned data keys the cache copy, and the boolean
                // passes whether this is a plain file upload.
                String md5 = UrlUtils.resolveUrl(payload.getData());
                FileUtils2.copyFile(
                        path,
                        CacheManager.getInstance().getCachePath(md5,
                                this.mediaType == UploadMediaType.file));

                // The same rotated bitmap is saved under all four thumbnail keys, which produce
                // only two distinct names, the 160 and 90 suffixed ones.
                if (this.isPhoto()) {
                    Bitmap bitmap = BitmapUtils.decodeFile(path);
                    bitmap = rotateByExif(bitmap, path);
                    String small = this.mediumThumbKeyAlt(md5);
                    String big = this.mediumThumbKey(md5);

                    String smallThumbKey = this.smallThumbKey(md5);
                    String smallThumbKeyAlt = this.smallThumbKeyAlt(md5);

                    BitmapUtils.saveBitmap(bitmap, CacheManager.getInstance().getCachePath(small,
                            false));
                    BitmapUtils.saveBitmap(bitmap, CacheManager.getInstance().getCachePath(big,
                            false));

                    BitmapUtils.saveBitmap(bitmap, CacheManager.getInstance().getCachePath(smallThumbKey,
                            false));
                    BitmapUtils.saveBitmap(bitmap, CacheManager.getInstance().getCachePath(smallThumbKeyAlt,
                            false));
                }
            }
        }

        // Ensures the handler sees an error whenever there is no result, so the listener gets a
        // failure and never a null success.
        if (result == null && null == error) {
            error = new Exception("Error not define");
        }
        this.sendResult(result);
    }

    /**
     * cacheKey wins when set, so the prepared cache copy is the one uploaded and cached, not the
     * original file.
     */
    String resolvePath() {
        return StringUtils.isEmpty(cacheKey) ? this.getFilePath() : cacheKey;
    }
}
