/*
 * Downloads one inclusive byte range of a URL over OkHttp into a per-range temp file, resuming
 * from whatever that file already holds, and reports progress and completion to a ChunkListener.
 * run() is the entry point: it records the worker thread so cancel() can interrupt it, resets the
 * retry count, calls download() when the network is up and the task is not cancelled, and then
 * always calls onChunkComplete. download() calls itself again, after a one-second sleep, for
 * statuses outside 200–300 and for size mismatches, giving at most four attempts per run.
 * Completed transfers are reported as statistics through ServiceHolder.
 */
package com.lanvevo.android.cache;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.cache.MainThread;
import app.cache.ConnectivityUtils;
import app.cache.ServiceHolder;
import app.sync.ResultCache;
import app.log.AsyncLog;
import app.config2.TransferType;
import app.transfer.model.TransferRecord;

public final class DownloadTask implements ExecutableTask {
    /**
     * Matched as a substring of lowercased IOException messages to recognise out-of-space write
     * failures; it is a mutable static shared by every task.
     */
    private static String OUT_OF_SPACE_MESSAGE = "no space";
    /**
     * Shared by all tasks, so the low-storage toast appears at most once every 10 seconds however
     * many downloads fail.
     */
    private static long lastSpaceWarningTime;
    /**
     * Checked only in startDownload before the first attempt; a transfer already under way is
     * stopped through call.cancel() and the thread interrupt instead.
     */
    private boolean cancelled;
    private int requestType;
    /**
     * rangeStart and rangeEnd are inclusive byte offsets into the remote file, as in an HTTP Range
     * header.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * Bytes of this range already in the temp file; it is added to rangeStart to form the resume
     * offset.
     */
    private long downloadedBytes;
    private ChunkListener listener;
    private String url;
    private String filePath;
    private Object tag;
    /**
     * Guarded by this; non-null only while run() is inside startDownload.
     */
    private Thread thread;
    private Call call;
    /**
     * Incremented at the start of every download() attempt and compared against 3 before each
     * retry.
     */
    private int retryCount = 0;
    /**
     * Stays -1 if no response arrived, e.g. on a connection failure.
     */
    private int responseCode = -1;
    /**
     * Zero means no request was sent, and reportStatistics then records nothing.
     */
    private long startTime = 0;
    private Exception error;
    private boolean finished = false;

    /**
     * onChunkProgress receives the running byte count against getContentLength(); onChunkComplete
     * is called once at the end of every run(), including runs skipped for cancellation, so
     * receivers should check isFinished() and the error.
     */
    public interface ChunkListener {
        void onChunkComplete(DownloadTask task, String filePath, Exception error);

        void onChunkProgress(DownloadTask task, long downloaded, long total);
    }

    public enum HttpMethod {
        POST,
        GET,
        GET_URL_CONNECTION
    }

    public DownloadTask() {
        HttpMethod method = HttpMethod.GET;
    }

    /**
     * One attempt: sizes up the existing temp file, then either finishes, restarts from zero, or
     * issues a Range request and appends the body. Outcomes are left in finished, error and
     * filePath for run() to report instead of being returned.
     */
    private void download() {
        if (this.url == null) {
            this.error = new Exception("Url is NULL");
            return;
        }
        this.retryCount++;
        try {
            this.filePath = getTempFilePath();
            // Resume from whatever is already in the temp file
            this.downloadedBytes = new File(this.filePath).length();
            // E.g. range 0–1023 with a 1024-byte temp file is already complete, so no request is
            // made.
            if (this.downloadedBytes == getContentLength()) {
                this.finished = true;
                return;
            } else if (this.downloadedBytes > getContentLength()) {
                if (!retryDownload()) {
                    this.error = new Exception("加载文件出错: " + this.url);
                    FileUtils2.deleteFile(this.filePath);
                }
                return;
            } else {
                this.startTime = System.currentTimeMillis();
                AsyncLog.info("[http " + hashCode() + " download]->: " + this.url + " Range bytes " + (this.downloadedBytes + getRangeStart()) + "-" + getRangeEnd());
                // A new client with 20-second connect, write and read timeouts is built for every
                // attempt.
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20000, TimeUnit.MILLISECONDS).writeTimeout(20000, TimeUnit.MILLISECONDS).readTimeout(20000, TimeUnit.MILLISECONDS).build();
                Request request = buildRequest(getRangeStart(), getRangeEnd()).url(this.url).build();
                this.call = client.newCall(request);
                // Blocking call; cancel() cancels it, which makes execute or later reads throw
                // into the outer catch.
                Response response = this.call.execute();
                this.responseCode = response.code();
                AsyncLog.info("[http " + hashCode() + " download responseStatus]->: " + this.responseCode);
                int status = this.responseCode;
                if (status >= 200 && status <= 300) {
                    InputStream byteStream = response.body().byteStream();
                    RandomAccessFile randomAccessFile = null;
                    try {
                        byte[] buffer = new byte[32768];
                        // An initial report lets the listener show bytes resumed from an earlier
                        // run before any new data arrives.
                        getListener().onChunkProgress(this, this.downloadedBytes, getContentLength());
                        // "rwd" writes file content synchronously to storage, so the file length
                        // used for resuming matches what was actually written.
                        randomAccessFile = new RandomAccessFile(this.filePath, "rwd");
                        randomAccessFile.seek(this.downloadedBytes);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        while (true) {
                            int read = byteStream.read(buffer);
                            // Both -1 at end of stream and a zero-length read end the loop.
                            if (read <= 0) {
                                break;
                            }
                            try {
                                randomAccessFile.write(buffer, 0, read);
                            } catch (IOException e) {
                                if (e.getMessage() != null && e.getMessage().toLowerCase().contains(OUT_OF_SPACE_MESSAGE)) {
                                    handleWriteError(e);
                                    this.error = e;
                                    return;
                                } else if (e.getMessage() == null) {
                                    if (AppEnvironment.isFlagSet()) {
                                        this.error = new Exception(e.toString());
                                    } else {
                                        this.error = new Exception("加载文件出错");
                                    }
                                    return;
                                } else {
                                    this.error = e;
                                    return;
                                }
                            }
                            if (!(this.requestType == 1107 || this.requestType == 1106)) {
                                byteArrayOutputStream.write(buffer, 0, read);
                            }
                            this.downloadedBytes += (long) read;
                            getListener().onChunkProgress(this, this.downloadedBytes, getContentLength());
                        }
                    } finally {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                        byteStream.close();
                        response.close();
                    }
                    // The byte count passed includes bytes resumed from the temp file, not only
                    // those received in this attempt.
                    reportStatistics(this.responseCode, Long.valueOf(this.downloadedBytes).intValue(), request.url().host());
                    // A non-positive range length is treated as complete whatever arrived;
                    // otherwise a short file is deleted and fetched again from scratch.
                    if (getContentLength() <= 0 || getContentLength() == this.downloadedBytes) {
                        this.finished = true;
                        return;
                    } else if (!retryDownload()) {
                        this.error = new Exception("加载文件出错: " + this.url);
                        FileUtils2.deleteFile(this.filePath);
                        return;
                    } else {
                        return;
                    }
                } else if (this.retryCount <= 3) {
                    response.close();
                    Thread.sleep(1000);
                    download();
                    return;
                } else {
                    response.close();
                    this.error = new Exception("HTTP:" + this.responseCode);
                    return;
                }
            }
        } catch (Exception e) {
            if (e.getMessage() == null) {
                if (AppEnvironment.isFlagSet()) {
                    this.error = new Exception(e.toString());
                } else {
                    this.error = new Exception("加载文件出错");
                }
            } else {
                handleWriteError(e);
                this.error = e;
            }
        }
    }

    /**
     * Range starts after the bytes already on disk, e.g. rangeStart 1000, rangeEnd 1999 and 300
     * bytes on disk give "bytes=1300-1999".
     */
    private Request.Builder buildRequest(long start, long end) {
        return new Request.Builder().addHeader("phoneModel", Build.MODEL).addHeader("systemVersion", Build.VERSION.RELEASE).addHeader("Charset", "UTF-8").addHeader("Content-Type", "application/octet-stream").addHeader("Connection", "close").addHeader("Range", "bytes=" + (this.downloadedBytes + start) + "-" + end);
    }

    /**
     * Posts a low-storage toast to the main thread only when the message contains the out-of-space
     * text and 10 seconds have passed since the last one; the message must be non-null.
     */
    private void handleWriteError(Exception exc) {
        if (System.currentTimeMillis() - lastSpaceWarningTime > 10000 && exc.getMessage().toLowerCase().contains(OUT_OF_SPACE_MESSAGE)) {
            lastSpaceWarningTime = System.currentTimeMillis();
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    DisplayUtils.showLongToast(ContextUtils.getAppContext(), "手机存储空间不足");
                }
            });
        }
    }

    /**
     * With a cache key the name encodes the range, "<key>_<start>_<end>.tmp", so each chunk has
     * its own file and a later run for the same URL and range finds its partial data.
     */
    private String getTempFilePath() {
        String cacheKey = getCacheKey();
        if (cacheKey == null) {
            return CacheManager.getInstance().newCacheFilePath();
        }
        return cacheKey + "_" + getRangeStart() + "_" + getRangeEnd() + ".tmp";
    }

    /**
     * Resetting the counter gives every run() its own retry budget; without a network the error is
     * set and no request is made.
     */
    private void startDownload() {
        this.retryCount = 0;
        if (!ConnectivityUtils.isNetworkConnected()) {
            this.error = new Exception("网络未连接");
        } else if (!this.cancelled) {
            download();
        }
    }

    private void notifyDownloadFinished() {
        getListener().onChunkComplete(this, this.filePath, this.error);
    }

    /**
     * Returns true when another full attempt was made, which then records its own outcome; false
     * means the retry budget is spent or the sleep was interrupted.
     */
    private boolean retryDownload() {
        try {
            if (this.retryCount <= 3) {
                FileUtils2.deleteFile(this.filePath);
                this.downloadedBytes = 0;
                Thread.sleep(1000);
                download();
                return true;
            }
        } catch (InterruptedException e) {
            AsyncLog.exception(e);
        }
        return false;
    }

    /**
     * Skipped when no request was sent; the record is built on ServiceHolder's executor with the
     * elapsed time, status, byte count, host and network details.
     */
    private void reportStatistics(final int code, final int bytes, final String host) {
        if (this.startTime != 0) {
            final long elapsed = System.currentTimeMillis() - this.startTime;
            ServiceHolder.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // startTime is read again when the runnable executes, not when it is posted.
                    if (DownloadTask.this.startTime > 0) {
                        ResultCache.queue(TransferRecord.create(elapsed, code, TransferType.DOWNLOAD, bytes, host, NetworkHelper.getInstance().resolveHostAddress(host), NetworkHelper.getInstance().getNetworkType(), NetworkHelper.getInstance().getDnsServers(), System.currentTimeMillis()));
                    }
                }
            });
        }
    }

    public void bindTo(Object obj) {
        WeakReference weakReference = new WeakReference(obj);
    }

    /**
     * Request type 1107 is passed to CacheManager as a flag that can select a different cache path
     * for the same URL.
     */
    public String getCacheKey() {
        if (this.url == null) {
            return null;
        }
        return CacheManager.getInstance().getCachePath(this.url, getRequestType() == 1107);
    }

    public ChunkListener getListener() {
        return this.listener;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public long getRangeEnd() {
        return this.rangeEnd;
    }

    /**
     * Inclusive range, so 0–1023 gives 1024; with both bounds unset it is 1.
     */
    public long getContentLength() {
        return (getRangeEnd() - getRangeStart()) + 1;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public long getRangeStart() {
        return this.rangeStart;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Sets the flag, cancels any in-flight call so blocking I/O throws, and interrupts the worker
     * thread so a retry sleep ends early.
     */
    @Override
    public void cancel() {
        this.cancelled = true;
        Call call2 = this.call;
        if (call2 != null) {
            try {
                call2.cancel();
            } catch (Exception e) {
                AsyncLog.info(e.getMessage());
            }
        }
        this.retryCount = 0;
        // Same lock as run(), so the thread is interrupted only while it is still running this
        // task.
        synchronized (this) {
            if (this.thread != null) {
                this.thread.interrupt();
            }
        }
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * The thread field is set and cleared under the lock so cancel() never interrupts a thread
     * that has moved on to other work.
     */
    @Override
    public void run() {
        synchronized (this) {
            this.thread = Thread.currentThread();
        }
        startDownload();
        synchronized (this) {
            this.thread = null;
        }
        // A listener must be set before run(), since onChunkProgress and onChunkComplete are
        // called on it without a null check.
        notifyDownloadFinished();
    }

    public void setListener(ChunkListener downloadListener) {
        this.listener = downloadListener;
    }

    /**
     * Inclusive last byte of the range; it goes directly into the Range header.
     */
    public void setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setTag(Object obj) {
        this.tag = obj;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
