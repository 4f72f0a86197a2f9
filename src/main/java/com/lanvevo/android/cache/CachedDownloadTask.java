/*
 * Runs one download: run() first asks the listener for already cached bytes and, on a hit, touches
 * the cache record and hands the bytes to the listener and then to the registered view targets. On
 * a miss, startDownload fetches over HTTP with OkHttp. GET downloads stream into a temp file with
 * a Range header so a partial file can be resumed, and POST downloads buffer a multipart response
 * in memory. Resumable types with a known length may instead be split into DownloadTask chunks
 * whose callbacks merge the parts on a shared looper thread. Results, byte counts and cancellation
 * go to a main-looper Handler as messages coded 1, 2 and 3, while fields such as error,
 * statusCode, contentLength and gzipped are written by the network methods and read later by
 * finishDownload, reportError and the getters.
 */
package com.lanvevo.android.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

import app.net.enums.NetworkType;
import app.transfer.model.TransferRecord;
import app.log.AsyncLog;
import app.config2.TransferType;
import app.util.collect.StringUtils;
import app.cache.file.FileCache;
import app.cache.model2.CacheModel;
import app.cache.model2.WeakCacheHolder;
import app.cache.thread2.LooperThread;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.sync.ResultCache;
import app.settings.AppConfig;

/**
 * ExecutableTask lets a scheduler call run() and cancel(); ChunkListener lets the DownloadTask
 * chunks created by splitIntoChunks report completion and progress back to this object.
 */
@SuppressWarnings("all")
public final class CachedDownloadTask implements ExecutableTask,DownloadTask.ChunkListener{

    private DownloadListener listener;
    /**
     * Filled by fetchContentLength for resumable types, or otherwise from the Content-Range total
     * or the body length of the first response; finishDownload compares it with the bytes written
     * when it is positive.
     */
    private long contentLength;// 返回的数据长度
    private Map<String, String> params = new HashMap<>();// 参数
    private String url;// 请求链接
    private String host;// 域名
    /**
     * Number of parts for a split download; splitIntoChunks lowers it to 1 for files under 100 KB,
     * and startDownload only splits when contentLength is larger than this count.
     */
    private int chunkCount = 3;
    private Exception error;// 错误定义
    /**
     * Holds the most recent OkHttp call so cancel() can abort a blocking execute or body read from
     * another thread.
     */
    private Call activeCall;// 请求
    private boolean cancelled;// 是否取消
    private int retryCount = 0;// 重试次数
    private boolean saveToCache;// 是否保存到缓存
    private boolean keepInCache;
    /**
     * Set by fetchContentLength when the raw response's Content-Encoding contains gzip; it turns
     * off chunking, forces a fresh temp file in doDownload and skips the length check in
     * finishDownload.
     */
    private boolean gzipped= false ;
    private boolean silent = false;// 是否静默下载
    private WeakReference<Object> targetRef;
    /**
     * Written by compressBitmap with the re-encoded JPEG and copied into the tasks made by
     * copyFrom.
     */
    private byte[] responseData;// 返回数据
    private Bitmap bitmap;// 图片
    private int requestType;// 请求类型
    /**
     * Stays -1 until a response arrives; reportError passes it on as the server status.
     */
    private int statusCode = -1;// http请求状态
    private int priority;// 线程优先级
    /**
     * Zero means no request has started yet, and reportStats sends nothing in that case.
     */
    private long startTime = 0;// 请求开始时间

    /**
     * The thread that entered run(); cancel() interrupts it so a Thread.sleep in the retry
     * back-off ends early.
     */
    private Thread workerThread;
    private Object tag;// 客户端需要存的标志

    /**
     * Length used when no positive length can be read from the server; fetchContentLength also
     * returns it at once for gzip replies when it is positive.
     */
    private long fallbackLength;
    private boolean notifyEnabled = true;// 是否需要通知listener
    private boolean paused = false;// 当前的状态
    /**
     * A CopyOnWriteArrayList, so cancel(), the chunk callbacks and splitIntoChunks can iterate,
     * add and clear without a ConcurrentModificationException.
     */
    private final List<DownloadTask> chunks = new CopyOnWriteArrayList<DownloadTask>();

    /**
     * Never edited in place by this class: addListener, addViewTarget and removeViewTarget build a
     * new list and swap the field, so a loop in run() keeps iterating its old snapshot.
     */
    private List<WeakCacheHolder> viewTargets = new CopyOnWriteArrayList<>();// 需要实时监听返回的请求

    // 默认get请求
    private HttpMethod method = HttpMethod.GET;
    /**
     * Runs the chunk DownloadTasks created by splitIntoChunks.
     */
    private final BackgroundExecutor scheduler = new BackgroundExecutor();

    /**
     * Bound to the main looper, so the coded messages posted through HandlerUtils are handled on
     * the UI thread.
     */
    private Handler handler = new DownloadHandler(this, Looper.getMainLooper());

    /**
     * Only GET appends params to the URL as a query string; POST sends them as a multipart form,
     * and GET_URL_CONNECTION takes the doDownload path with the bare url.
     */
    public enum HttpMethod {
        POST, GET, GET_URL_CONNECTION
    }

    /**
     * onProcess turns raw bytes into a result object, and run() treats a null return as not
     * handled and tries the view-target listeners next; readData supplies cached bytes, and null
     * means download from the network.
     */
    public interface DownloadListener {
        void onDownloadFinished(CachedDownloadTask task, boolean success, byte[] data, Object result, Exception error, boolean fromCache);

        Object onProcess(CachedDownloadTask task, boolean success, byte[] data);

        void onProgress(CachedDownloadTask task, long current, long total);

        byte[] readData(CachedDownloadTask task);
    }

    private String buildUrl() {
        if (params == null) {
            return url;
        }

        Set<String> keys = params.keySet();
        int index = 0;
        String b = "";
        for (String key : keys) {
            if (index == 0) {
                try {
                    b = key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    b += "&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            index++;
        }

        if (b.length() == 0) {
            return url;
        }
        return url + "?" + b;
    }

    /**
     * The temp file sits beside the final cache file with ".tmp" appended, so a later doDownload
     * can find its length and resume; with no cache path (url null) the shared default temp path
     * is used.
     */
    private String getTempPath() {
        String path = getFilePath();
        if (path == null) {
            return CacheManager.getInstance().getDefaultTempPath();
        }
        return path + ".tmp";
    }

    private Map<String, String> getParams() {
        return params;
    }


    private boolean isKeepInCache() {
        return keepInCache;
    }

    /**
     * Request types 1106 and 1107 count as resumable: they may be chunked, are not buffered in
     * memory, and keep a partial temp file between attempts.
     */
    private boolean isResumable() {
        return requestType == 1107 || requestType == 1106;
    }

    public static long unknownLength = -1;

    /**
     * Static and shared by every instance, so chunk creation, merging, progress totals and chunk
     * cancellation from all tasks are posted onto this one queue instead of running on the
     * callback threads.
     */
    private static final LooperThread downloadExecutor = new LooperThread("concurrentDownloadQueueExecutTask");// 队列线程
    private static String noSpaceKeyword = "no space";
    /**
     * Static timestamp, so the low-storage toast is throttled across all tasks, not per task.
     */
    private static long lastStorageWarning = 0;
    /**
     * Without a network it sets error and returns before sending any request; a task cancelled
     * before this point also returns here. Otherwise it posts an initial code-2 message, probes
     * the length for resumable types, then picks POST, chunked download or single-stream download.
     */
    private void startDownload() {
        if (!SystemUtils.isNetworkConnected(ContextUtils.getAppContext())) {
            error = new Exception("\u7f51\u7edc\u672a\u8fde\u63a5");
            return;
        }
        if(cancelled){
            return;
        }
        HandlerUtils.sendMessage(handler, String.valueOf(1), 2);
        // Try to get ContentLength for resumables
        if (isResumable()) {
            contentLength = fetchContentLength(url);
            AsyncLog.info("[http " + hashCode() + " download]->: file length " + contentLength);
        }

        // Perform POST request
        retryCount = 0;
        if (getMethod() == HttpMethod.POST) {
            sendResult(doPostDownload(), null, false);
        } else if (!gzipped && isResumable() && contentLength > chunkCount) {
            splitIntoChunks();
        } else {
            // Load entire file
            sendResult(doDownload(), null, false);
        }
    }

    /**
     * Wraps the outcome in a DownloadMessage and posts it as code 1; the network paths pass
     * success=false and the cache-hit path in run() passes true.
     */
    private void sendResult(byte[] data, Object result, boolean success) {
        DownloadMessage dm = new DownloadMessage();
        dm.data = data;
        dm.result = result;
        dm.success = success;
        HandlerUtils.sendMessage(handler, dm, 1);
    }

    /**
     * Payload of a code-1 message; its fields are package-visible so the handler can read them
     * directly.
     */
    public class DownloadMessage {
        byte[] data;
        Object result;
        boolean success;
    }

    // Notifies listener using cached data
    private Object dispatchToListener(byte[] data) {
        DownloadListener listener = getListener();
        if (listener != null) {
            if (error == null) {
                return listener.onProcess(this, true, data);
            } else {
                return listener.onProcess(this, false, data);
            }
        }
        return null;
    }

    /**
     * Null, whether from a missing listener or a cache miss, makes run() go to the network.
     */
    private byte[] fetchData() {
        DownloadListener listener = getListener();
        if (listener != null) {
            return listener.readData(this);
        }
        return null;
    }



    /**
     * 发送下载记录给后台
     */
    private void reportStats(final int status, final int size) {
        if (startTime != 0) {
            final long use = System.currentTimeMillis() - startTime;
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (startTime > 0) {
                        String address = null;
                        address = NetworkHelper.getInstance().resolveHostAddress(host);
                        NetworkType nt = NetworkHelper.getInstance().getNetworkType();
                        ResultCache.queue(TransferRecord.create(use, status,
                                TransferType.DOWNLOAD, size, host,
                                address, nt, NetworkHelper.getInstance()
                                        .getDnsServers(), System.currentTimeMillis()));
                    }
                }
            });
        }
    }

    // Scale images wider than 320px down and store a medium copy
    private byte[] compressBitmap(byte[] data) {
        try {
            if (data != null && requestType == 1104 && CacheManager.getInstance().isCompressible(url)) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (w > 320) {
                    Matrix matrix = new Matrix();
                    // The same factor is applied to both axes: a 640x480 image gives 320/640 = 0.5
                    // and becomes 320x240.
                    float scaleW = (float) 320 / w;
                    matrix.postScale(scaleW, scaleW);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                    setBitmap(bitmap);
                }

                // Runs even when no scaling happened, so responseData is a re-encoded JPEG for any
                // compressible image.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                setResponseData(out.toByteArray());

                // Save "medium" version
                String savePath = getSavePath();
                if (savePath != null) {
                    FileOutputStream fileOutput = new FileOutputStream(savePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutput);
                    fileOutput.flush();
                    fileOutput.close();
                }
            }
        } catch (IOException e) {
            AsyncLog.info(e.getMessage());
        }

        return data;
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    /**
     * "bytes=N-" asks for everything from offset N to the end; with N = 0 a server that supports
     * ranges answers 206 with a Content-Range total, which is how the callers learn the full
     * length.
     */
    private Request.Builder newRequestBuilder(long startByte) {
        return new Request.Builder()
                .addHeader("phoneModel", android.os.Build.MODEL)
                .addHeader("systemVersion", android.os.Build.VERSION.RELEASE)
                .addHeader("Charset", "UTF-8")
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("Connection", "close")
                .addHeader("Range", "bytes=" + startByte + "-");
    }

    /**
     * Shows the toast only when the message contains "no space" (any case) and more than 10000 ms
     * have passed since the last one; the toast is posted to the main thread.
     */
    private void onStorageError(Exception e) {
        // Show error message about storage
        if (System.currentTimeMillis() - lastStorageWarning > 10000) {
            if (e.getMessage() != null && e.getMessage().toLowerCase().contains(noSpaceKeyword)) {
                lastStorageWarning = System.currentTimeMillis();
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.showLongToast(ContextUtils.getAppContext(), "\u624b\u673a\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3");
                    }
                });
            }
        };
    }


    /**
     * Target of the chunk merge in onChunkComplete; it is opened at the final cache path, not the
     * temp path.
     */
    RandomAccessFile outputFile=null;
    // Splits media file into chunks (segments) and queues it for download
    private void splitIntoChunks() {
        downloadExecutor.post(new Runnable() {
            public void run() {
                // Under 102400 bytes, chunkCount is changed to 1 on this object, so the file is
                // fetched as a single ranged chunk.
                if (contentLength < 1024 * 100) {
                    chunkCount = 1;
                }
                // Compute size of the chunk
                long chunkSize = (long) Math.ceil((double) contentLength
                        / (double) chunkCount);

                // Start a new chunk for each part of the file
                for (int i = 0; i < chunkCount; i++) {
                    DownloadTask task = new DownloadTask();
                    task.setRangeStart(i * chunkSize);// Specify part of file for
                    // download
                    if (i == chunkCount - 1) {// Last chunk
                        task.setRangeEnd(contentLength - 1);
                    } else {
                        task.setRangeEnd((i + 1) * (chunkSize) - 1);
                    }
                    task.setListener(CachedDownloadTask.this);
                    task.setRequestType(requestType);
                    task.setUrl(url);// Use URL of this file
                    task.bindTo(targetRef);
                    task.setTag(tag);
                    chunks.add(task);
                    // Download
                    scheduler.execute(task);
                }
            }
        });

    }


    /**
     * Validates and commits a finished download. Non-resumable types with null data fail, and so
     * does any non-gzip download whose byte count differs from a known contentLength; for example
     * 4800 of 5000 bytes sets error and deletes the temp file. Otherwise it reports stats when
     * notify is set, then either renames the temp file into the cache and creates or touches its
     * CacheModel, or deletes the temp file.
     */
    private byte[] finishDownload(byte[] data, String currentPath, long startPos,
                                  long currentLength, boolean notify) {

        if (getRequestType() != 1107 &&
                getRequestType() != 1106 && data == null) {
            error = new Exception("保存本地文件失败:" + currentPath + "\n"
                    + "downloadLength:" + currentLength + "\n" + "startPos:"
                    + startPos + "/" + startPos + "\n" + "ContentLength:"
                    + this.contentLength + "\n" + "Status:" + statusCode);
            FileUtils2.deleteFile(currentPath);
            return null;
        }
        // The chunk merge passes contentLength itself as currentLength, so this check always
        // passes on that path.
        if (!gzipped &&this.contentLength > 0 && this.contentLength != currentLength) {
            error = new Exception("加载文件出错: " + url);
            FileUtils2.deleteFile(currentPath);
            return null;
        }
        if (notify) {
            reportStats(statusCode, Long.valueOf(currentLength).intValue());
        }
        if (saveToCache) {// 是否保存缓存
            // The rename has to come before compressBitmap and the record lookup, since both use
            // the final cache path.
            FileUtils2.renameFile(currentPath, getFilePath());
            compressBitmap(data);
            CacheModel record = CacheRecordStore.getInstance().getEntryByPath(getFilePath());
            if (record == null) {
                record = new CacheModel();
                record.setPath(getFilePath());
                record.setLastUpdateTime(System.currentTimeMillis());
                record.setPermanent(isKeepInCache());
                record.save();
            } else {
                record.touch();
            }
        } else {
            File util = new File(currentPath);
            if (!util.delete()) {
                AsyncLog.info("Cannot delete file: " + currentPath);
            }
        }
        return data;
    }

    /**
     * 单文件 断点续传下载
     */
    private byte[] doDownload() {// Download the file
        if (url == null) {// No url
            error = new Exception("Url is NULL");
            return null;
        }
        // Counted on every call, including the recursive ones, so non-2xx replies get up to 6
        // attempts in all: the check at retryCount 6 stops them.
        retryCount++;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        String testUrl = this.url;

        if (method == HttpMethod.GET) {
            testUrl = buildUrl();
        }
        try {
            //文件写入
            String currentPath = getTempPath();// 临时文件
            File currentFile = new File(currentPath);
            // A missing temp file has length 0, which makes the request a plain fetch from the
            // start.
            long startPos = currentFile.length();// 当前文件大小，续传
            //如果是压缩格式，断点续传需要清除原来的文件
            if((gzipped || !isResumable()) && startPos>0){
                FileUtils2.deleteFile(currentPath);
                startPos = 0;
            }
            long currentLength = startPos; // 当前文件大小，续传
            startTime = System.currentTimeMillis();
            AsyncLog.info("[http " + hashCode() + " download]->: " + testUrl);

            // A new client is built for each attempt, with 20 s connect, write and read timeouts.
            OkHttpClient okhttp= new OkHttpClient.Builder().connectTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).writeTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).readTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).build();
            Request request = newRequestBuilder(currentLength).url(testUrl).build();
            Call call = okhttp.newCall(request);
            // Stored before execute() so cancel() can abort the call while this thread is blocked.
            activeCall = call;
            Response response = call.execute();
            host = request.url().host();// 返回的原始地址
            statusCode = response.code();// 返回请求号

            AsyncLog.info("[http " + hashCode() + " download]->:responseStatus " + statusCode);

            // A 416 reply to a resumed request means the stored offset is not usable; the temp file
            // is dropped and the download restarts, and retryCount still increments on that recursive call.
            if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE && startPos > 0) {
                response.close();
                FileUtils2.deleteFile(currentPath);// 断点续传获取不到就删除文件重新下载
                return doDownload();
            }

            // Accepts 200 through 300 inclusive, which covers 206 Partial Content for resumed
            // ranges.
            if (statusCode >= 200 && statusCode <= 300) {
                // A plain 200 after asking for a range means the server ignored Range and is
                // sending the whole body, so the partial file is dropped and writing restarts at
                // offset 0.
                if (statusCode == HttpStatus.SC_OK && startPos > 0) {
                    FileUtils2.deleteFile(currentPath);
                    startPos = 0;
                    currentLength = 0;
                }
                // First connection, get ContentLength
                if (this.contentLength <= 0) {
                    Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                        System.out.println(headers.name(i) + ": " + headers.value(i));
                        if (headers.name(i).equalsIgnoreCase("Content-Range")) {
                            String result = headers.value(i);
                            int start = result.lastIndexOf("/");
                            if (start != -1) {
                                this.contentLength = ParseUtils.parseLongOrDefault(result.substring(start + 1), 0);
                            }
                            break;
                        }
                    }
                    // Still no content length?
                    if (this.contentLength <= 0) {
                        this.contentLength = response.body().contentLength() ;
                    }
                }


                InputStream is = response.body().byteStream();
                byte[] data = new byte[32 * 1024];
                int nRead = 0;
                // Reports the resume offset before the first block so progress starts from the
                // bytes already on disk.
                HandlerUtils.sendMessage(handler, String.valueOf(startPos), 2);

                // "rwd" mode writes file content to storage synchronously; seeking to
                // currentLength places new bytes after the ones kept from a previous attempt.
                RandomAccessFile out = new RandomAccessFile(currentPath, "rwd");
                out.seek(currentLength);// 移动尾部
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                while ((nRead = is.read(data)) > 0) {
                    try {
                        out.write(data, 0, nRead);
                    } catch (IOException e) {
                        // A no-space failure also triggers the throttled warning; any write
                        // failure ends the download with error set.
                        if (e.getMessage() != null && e.getMessage().toLowerCase().contains(noSpaceKeyword)) {
                            onStorageError(e);
                            error = e;
                            return null;
                        } else {
                            if (e.getMessage() == null) {
                                if (AppEnvironment.isFlagSet()) {
                                    error = new Exception(e.toString());
                                } else {
                                    error = new Exception("\u52a0\u8f7d\u6587\u4ef6\u51fa\u9519");
                                }
                            } else {
                                error = e;
                            }
                            return null;
                        }
                    }
                    // Resumable types are not buffered in memory, so their result stays null and
                    // the temp file, renamed by finishDownload, is the output.
                    if (getRequestType() != 1107 && getRequestType() != 1106) {
                        baos.write(data, 0, nRead);
                    }
                    currentLength += nRead;
                    // Posts the running total, including any resumed offset, as a code-2 message
                    // after every block.
                    HandlerUtils.sendMessage(handler, String.valueOf(currentLength), 2);
                }
                } finally {
                    is.close();
                    out.close();
                }
                byte[] result = null;
                if (getRequestType() != 1107 && getRequestType() != 1106) {
                    result = baos.toByteArray();
                }
                // save file to HD、 reporting
                result = finishDownload(result, currentPath, startPos, currentLength,true);
                return result;
            } else {
                response.close();
                if (retryCount <= 5) {
                    Thread.sleep(1000);
                    return doDownload();
                } else {
                    error = new Exception("HTTP:" + statusCode);
                    return null;
                }
            }
        } catch (Exception e) {
            // An exception without a message is replaced by a generic error, or by its toString()
            // when the AppEnvironment flag is set; one with a message goes through the no-space
            // check first and is kept as is.
            if (e.getMessage() == null) {
                if (AppEnvironment.isFlagSet()) {
                    error = new Exception(e.toString());
                } else {
                    error = new Exception("\u52a0\u8f7d\u6587\u4ef6\u51fa\u9519");
                }
            } else {
                onStorageError(e);
                error = e;
            }
            return null;
        }
    }

    // Download via POST request
    private byte[] doPostDownload() {
        if (StringUtils.isEmpty(url)) {
            error = new Exception("Url is NULL");
            return null;
        }
        retryCount++;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        String testUrl = this.url;
        try {
            byte[] result = null;
            AsyncLog.info("[http " + hashCode() + " download post]->: " + testUrl
                    + "--" + params.toString());
            startTime = System.currentTimeMillis();
            OkHttpClient okhttp= new OkHttpClient.Builder().connectTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).writeTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).readTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).build();
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Set<String> keys= params.keySet();
            Iterator<String> it = keys.iterator();
            //对请求参数进行设置
            while (it.hasNext()) {
                String key = it.next();
                requestBody.addFormDataPart(key, params.get(key));
            }
            MultipartBody body = requestBody.build();
            Request.Builder request = new Request.Builder().addHeader("phoneModel", android.os.Build.MODEL).addHeader("Connection", "close").addHeader("systemVersion", android.os.Build.VERSION.RELEASE).url(testUrl).post(body);
            Call call = okhttp.newCall(request.build());
            activeCall = call;
            Response response = call.execute();
            statusCode = response.code();
            AsyncLog.info("[http " + hashCode() + " download post]-> responseStatus: " + statusCode);

            // Retry
            if (statusCode != HttpStatus.SC_OK && retryCount <= 5) {
                response.close();
                Thread.sleep(1000);
                return doPostDownload();
            } else if (statusCode != HttpStatus.SC_OK) {
                response.close();
                error = new Exception("HTTP:" + statusCode);
                return null;
            } else {
                if (this.contentLength <= 0) {// 没获取到长度时
                    Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                        if (headers.name(i).equalsIgnoreCase("Content-Range")) {
                            String result2 = headers.value(i);
                            int start = result2.lastIndexOf("/");
                            if (start != -1) {
                                this.contentLength = ParseUtils.parseLongOrDefault(result2.substring(start + 1), 0);
                            }
                            break;
                        }
                    }
                    // Still no content length?
                    if (this.contentLength <= 0) {
                        this.contentLength = response.body().contentLength() ;
                    }

                }
                // Falls back to fallbackLength when neither header gives a positive length, so
                // contentLength stays meaningful for the listener.
                this.contentLength = this.contentLength > 0 ? this.contentLength : fallbackLength;
                InputStream is = response.body().byteStream();
                byte[] data = new byte[32 * 1024];
                int nRead = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                HandlerUtils.sendMessage(handler, String.valueOf(0), 2);
                while ((nRead = is.read(data)) > 0) {
                    baos.write(data, 0, nRead);
                    baos.flush();
                    // The running total sent as code 2 is the size of the in-memory buffer after
                    // each block.
                    HandlerUtils.sendMessage(handler,String.valueOf( baos.size()), 2);
                }

                is.close();
                baos.close();
                result = baos.toByteArray();
                reportStats(statusCode, result.length);

                if (saveToCache) {// 是否保存缓存
                    FileUtils2.writeFileBytes(getFilePath(), result);
                    CacheModel record = CacheRecordStore.getInstance()
                            .getEntryByPath(getFilePath());
                    if (record == null) {
                        record = new CacheModel();
                        record.setPath(getFilePath());
                        record.setLastUpdateTime(System.currentTimeMillis());
                        record.setPermanent(isKeepInCache());
                        record.save();
                    } else {
                        record.touch();
                    }
                    return result;
                }
                return result;
            }
        } catch (Exception e) {
            onStorageError(e);
            error = e;
            return null;
        }
    }

    /**
     * POST paths are keyed by url plus params, so the same URL with other form values gets its own
     * cache file; other methods are keyed by url and by whether the type is 1107.
     */
    public String getFilePath() {
        if (url == null) {
            return null;
        }
        if (getMethod() == HttpMethod.POST) {
            return CacheManager.getInstance().getPostPath(url, getParams());
        } else {
            return CacheManager.getInstance().getCachePath(url, getRequestType() == 1107);
        }
    }

    /**
     * Location of the quality-60 copy written by compressBitmap, keyed by the medium form of the
     * URL.
     */
    public String getSavePath() {
        if (url == null) {
            return null;
        }
        return CacheManager.getInstance().getCachePath(ImageUrls.toMediumUrl(url), false);
    }


    public DownloadListener getListener() {
        return listener;
    }

    public Exception getError() {
        return error;
    }

    public void setContentLength(long contentLength) {
        // Intentionally ignored.
    }

    public long getContentLength() {
        return contentLength;
    }

    public HttpMethod getMethod() {
        return method;
    }

    // 复制实时监听到的listener
    public CachedDownloadTask copyFrom(WeakCacheHolder listener) {
        if (listener == null) {
            return null;
        }
        CachedDownloadTask request = new CachedDownloadTask();
        request.setListener(listener.getListener());
        request.setTag(listener.getExtra());
        request.setTarget(listener.getReferent());
        request.setUrl(getUrl());
        request.setRequestType(listener.slot);
        request.setSilent(listener.flag);
        request.setNotifyEnabled(listener.isEnabled());
        request.setBitmap(getBitmap());
        request.setResponseData(getResponseData());
        request.error = error;
        return request;
    }

    public List<WeakCacheHolder> getViewTargets() {
        return viewTargets;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public Object getTag() {
        return tag;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Sends a ranged GET request to get Content-Length
     *
     * @param url the URL to check
     */
    public long fetchContentLength(String url) {// 获取file大小
        long contentLength = 0;
        if (StringUtils.isEmpty(url)) {
            error = new Exception("Url is NULL");
        }

        if (params == null) {
            params = new HashMap<String, String>();
        }
        String testUrl = this.url;
        if (method == HttpMethod.GET) {
            testUrl = buildUrl();
        }
        try {
            OkHttpClient okhttp= new OkHttpClient.Builder().connectTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).writeTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).readTimeout(20000, java.util.concurrent.TimeUnit.MILLISECONDS).build();
            long currentLength = 0;
            Request request = newRequestBuilder(currentLength).url(testUrl).build();
            Call call = okhttp.newCall(request);
            activeCall = call;
            Response response = call.execute();
            host = request.url().host();// 返回的原始地址
            statusCode = response.code();// 返回请求号
            response.close();

            if (statusCode >= 200 && statusCode <= 300) {
                Headers headers = response.headers();
                // networkResponse() is the reply as it came off the network, before any decoding
                // by OkHttp, so its Content-Encoding header shows whether the server compressed
                // the body.
                String compressionType = response.networkResponse().header("Content-Encoding");
                if(!StringUtils.isEmpty(compressionType)&&compressionType.toLowerCase().contains("gzip")){
                    gzipped=true;
                    if (fallbackLength > 0) {
                        return fallbackLength;
                    }
                }
                for (int i = 0; i < headers.size(); i++) {
                    System.out.println(headers.name(i) + ": " + headers.value(i));
                    if (headers.name(i).equalsIgnoreCase("Content-Range")) {
                        String result = headers.value(i);
                        int start = result.lastIndexOf("/");
                        if (start != -1) {
                            contentLength = ParseUtils.parseLongOrDefault(result.substring(start + 1), 0);
                        }
                        break;
                    }
                }
                if (contentLength <= 0) {
                    contentLength = response.body().contentLength();
                }
            }
        } catch (Exception e) {
        }
        return contentLength > 0 ? contentLength : fallbackLength;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns null when no target was set or the referent has been collected.
     */
    public Object getTarget() {
        if (WeakRefUtils.isAlive(targetRef)) {
            return targetRef.get();
        }
        return null;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    // 分片回调
    @Override
    public void onChunkComplete(final DownloadTask chunk, String result, Exception e) {
        if (e != null) {
            error = e;
            statusCode = chunk.getResponseCode();

            downloadExecutor.post(new Runnable() {
                public void run() {
                    // 取消所有的
                    for (DownloadTask task : chunks) {

                        if (!task.isCancelled()) {
                            task.cancel();
                        }
                    }
                    chunks.clear();
                }
            });

            // 下载失败
            HandlerUtils.sendMessage(handler, null, 1);
        } else {// 回传
            downloadExecutor.post(new Runnable() {
                public void run() {
                    // Check whether all chunks are finished
                    if (chunks.isEmpty()) {
                        return;
                    }
                    for (DownloadTask worker : chunks) {
                        if (!worker.isFinished()) {
                            return;
                        }
                    }

                    statusCode = chunk.getResponseCode();
                    String currentPath = getTempPath();
                    try {
                        String finalPath = getFilePath();
                        outputFile = new RandomAccessFile(finalPath, "rwd");
                        outputFile.seek(0);
                        // Chunks were added in range order, so copying them one after another from
                        // offset 0 rebuilds the file.
                        for (DownloadTask chunk : chunks) {
                            FileInputStream inputFileStream = new FileInputStream(chunk.getFilePath());
                            //有待优化
                            byte[] buffer = new byte[1024 * 512];
                            int len;
                            try {
                                while ((len = inputFileStream.read(buffer)) > 0) {
                                    outputFile.write(buffer, 0, len);
                                }
                                inputFileStream.close();
                                // delete
                                FileUtils2.deleteFile(chunk.getFilePath());
                            } catch (IOException e) {
                                AsyncLog.exception(e);
                            }
                        }
                        // Clearing the list before finishDownload makes any completion check
                        // queued later return early.
                        chunks.clear();
                        outputFile.close();
                        // save file to HD、 reporting
                        finishDownload(null, currentPath, 0, contentLength,false);
                        sendResult(null, null, false);
                        FileCache.decodeFilePath(finalPath);

                    } catch (Exception e) {
                        AsyncLog.exception(e);
                        error = e;
                        sendResult(null, null, false);
                    }
                }
            });
        }
    }

    /**
     * Ignores the per-chunk arguments and sums getDownloadedBytes over all chunks on the looper;
     * chunks at 100000, 50000 and 0 bytes give a code-2 message of "150000".
     */
    @Override
    public void onChunkProgress(final DownloadTask chunk, long downloadedBytes, long totalBytes) {
        downloadExecutor.post(new Runnable() {
            @Override
            public void run() {
                long bytes = 0;
                for (DownloadTask task : chunks) {
                    bytes += task.getDownloadedBytes();
                }
                HandlerUtils.sendMessage(handler, String.valueOf(bytes), 2);
            }
        });
    }

    /**
     * 删除监听
     */
    public void removeViewTarget(View view) {
        if (view == null) {
            return;
        }
        List<WeakCacheHolder> newList = new ArrayList<WeakCacheHolder>();
        for (WeakCacheHolder p : viewTargets) {
            WeakReference<Object> wr = p.referent;
            if (!WeakRefUtils.isAlive(wr)) {
                continue;
            }
            if (view == wr.get()) {// 过滤监听
                continue;
            }
            newList.add(p);
        }
        viewTargets = newList;
    }

    /**
     * Timeouts and unknown hosts are reported as status -2; anything else reports the last HTTP
     * status, which is still -1 if no response arrived. Both go to AppConfig for this url and to
     * reportStats with size 0.
     */
    public void reportError() {
        if(error instanceof ConnectTimeoutException||error instanceof UnknownHostException){
            AppConfig.getInstance().setServerStatus(url, -2);
            reportStats(-2, 0);
        }else{
            //报状态给后台
            AppConfig.getInstance().setServerStatus(url, statusCode);
            reportStats(statusCode, 0);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setSaveToCache(boolean saveToCache) {
        this.saveToCache = saveToCache;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public CachedDownloadTask setFallbackLength(long fallbackLength) {
        this.fallbackLength = fallbackLength;
        return this;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    @Override
    public void cancel() {
        cancelled = true;
        downloadExecutor.post(new Runnable() {
            public void run() {
                //分片下载时的取消设置
                for (DownloadTask task : chunks) {
                    if (!task.isCancelled()) {
                        task.cancel();
                    }
                }
                chunks.clear();
            }
        });
        if (activeCall != null) {
            try {
                activeCall.cancel();
            } catch (Exception e) {
               AsyncLog.info(e.getMessage());
            }
        }
        // 如果在线程等待,唤醒线程
        if (workerThread != null) {
            workerThread.interrupt();
        }
        if (error == null) {
            error = new Exception("\u4e0b\u8f7d\u53d6\u6d88");
        }
        HandlerUtils.sendMessage(handler, null, 3);
    }

    public void setKeepInCache(boolean keepInCache) {
        this.keepInCache = keepInCache;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        workerThread = Thread.currentThread();
        byte[] data = null;
        if (requestType != 1107) {
            data = fetchData();// 取缓存数据
        }
        if (data != null) {
            CacheModel record = CacheRecordStore.getInstance().getEntryByPath(getFilePath());
            if (record == null) {
                record = new CacheModel();
                record.setPath(getFilePath());
                record.setLastUpdateTime(System.currentTimeMillis());
                record.setPermanent(isKeepInCache());
                record.save();
            } else {
                record.touch();
            }
            Object result = dispatchToListener(data);
            if (result == null) {
                for (WeakCacheHolder listener : viewTargets) {
                    CachedDownloadTask request = copyFrom(listener);
                    if (request != null) {
                        final DownloadListener l = request.getListener();
                        if (l != null) {
                            if (error == null) {
                                result = l.onProcess(request, true, data);
                            } else {
                                result = l.onProcess(request, false, data);
                            }
                            if (result != null) {
                                break;
                            }
                        }
                    }
                }
            }
            // Dispatch cached result
            sendResult(data, result, true);
        } else {// 直接加载网络数据
            startDownload();
        }
    }


    /**
     * Appends a holder on a copied list and returns it to the caller; unlike addViewTarget it
     * neither drops collected referents nor checks for duplicates. The expiration is stored in
     * holder.slot, which copyFrom uses as the request type.
     */
    public WeakCacheHolder addListener(DownloadListener l, Object target, Object extra, int expiration) {
        List<WeakCacheHolder> lsns = new ArrayList<WeakCacheHolder>(viewTargets);
        WeakCacheHolder lsn = new WeakCacheHolder();
        lsn.slot = expiration;
        lsn.setReferent(target);
        lsn.setExtra(extra);
        lsn.setListener(l);
        lsns.add(lsn);
        viewTargets = lsns;
        return lsn;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * 加实时监听
     */
    public void addViewTarget(DownloadListener l, View v, Object extra, int expiration, boolean enabled) {
        if (v == null) {
            return;
        }
        if (v == getTarget()) {
            return;
        }

        List<WeakCacheHolder> newList = new ArrayList<WeakCacheHolder>();
        for (WeakCacheHolder p : viewTargets) {
            WeakReference<Object> wr = p.referent;
            if (!WeakRefUtils.isAlive(wr)) {
                continue;
            }
            if (v == wr.get()) {// 过滤重复监听
                return;
            }
            newList.add(p);
        }

        WeakCacheHolder lsn = new WeakCacheHolder();
        lsn.slot = expiration;
        lsn.setReferent(v);
        lsn.setExtra(extra);
        lsn.setListener(l);
        lsn.flag = true;// 添加view监听
        lsn.setEnabled(enabled);
        newList.add(lsn);
        viewTargets = newList;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null is accepted; doDownload, doPostDownload and fetchContentLength replace it with an empty
     * map before use.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * The target is held only weakly, so a pending download does not keep a view alive.
     */
    public void setTarget(Object view) {
        targetRef = new WeakReference<Object>(view);
    }
}
