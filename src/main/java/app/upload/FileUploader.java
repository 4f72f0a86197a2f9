/*
 * Uploads one local file to a server as a series of HTTP POST requests, each carrying an inclusive
 * byte range of the file. doUpload validates the file and upload key, builds a session id and
 * query string, and restores a saved resume offset. runUploadWithRetry then calls uploadNextChunk
 * in a loop until it returns false or the task is cancelled. Each request streams bytes from a
 * cache copy of the file through createRequestBody, and the reply is read either as a range that
 * picks the next offset or, after the last chunk, by parseResponse as JSON into a SignedPayload.
 * Two static maps, shared by all instances, hold per-key resume offsets and per-key random ids,
 * and failures travel through the inherited error field.
 */
package app.upload;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.collect.StringUtils;
import app.log.AsyncLog;
import app.cache.file.FileCache;
import app.settings.AppConfig;
import app.connection.NetworkState;
import app.state.SessionState;
import app.state.SettingsStore;
import app.config4.SessionHolder;
import app.config2.NetworkType;
import app.chat.type.LogType;
import app.net.model.SignedPayload;
import app.task.executor.ExecutorHolder;
import app.util2.UrlUtils;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.Md5Utils;
import com.lanvevo.android.cache.UploadManager;
import com.lanvevo.android.cache.SystemUtils;
import com.lanvevo.android.cache.FileUtils2;
import com.lanvevo.android.cache.HandlerUtils;
import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * Uploads a file in chunks, remembering the last offset per upload key so an upload can resume.
 */
public class FileUploader extends UploadTask {
    /**
     * Keyed by upload key, this stores the offset where the latest chunk started and the time it
     * was stored. It is written before each chunk and set to null once the final chunk succeeds.
     */
    private static final Map<String, TimeRange> resumePoints = new HashMap();
    /**
     * Keyed by upload key, this holds the random UUID mixed into the X-Session-ID hash, so a
     * resumed upload of the same key reuses the same session id until saveUploadResult(null)
     * replaces it.
     */
    private static final Map<String, String> sessionUuids = new HashMap();
    /**
     * Bytes per request: 3145728 is 3 MiB.
     */
    private long chunkSize = 3145728;
    private Call call;
    private OkHttpClient client;
    /**
     * Set by restart so that shouldRetryAfterError retries without storing the error; it is
     * cleared at the start of every chunk.
     */
    private boolean cancelled2 = false;
    /**
     * Time of the first failure in the current run of exceptions, or 0 when there is none; retries
     * continue while less than retryWindowMs has passed since it.
     */
    private long firstFailureTime;
    /**
     * URL-encoded parameters, built once in doUpload and appended to every chunk URL.
     */
    private String queryString;
    /**
     * Body text of the latest successful response: a range string for middle chunks, and the JSON
     * result after the last one.
     */
    private String responseBody = "";
    private String sessionId2;
    /**
     * Offset of the first byte the next chunk sends.
     */
    private long rangeStart = 0;
    private long totalSize = 0;
    /**
     * Set after an SSL or host-type exception, or after repeated failing status codes; once set, a
     * further run of failing statuses ends the upload with an HTTP error.
     */
    private boolean fallbackMode = false;
    /**
     * 120000 ms is two minutes of retrying after the first exception before giving up.
     */
    private long retryWindowMs = 120000L;
    private String uploadKey;

    static class RangeParser {
        long rangeStart;

        RangeParser() {
        }

        /**
         * Keeps the number between '-' and '/' of a reply shaped like digits-digits/digits, which
         * is the last byte the server holds; a null or non-matching reply gives -1. Example:
         * '0-3145727/9000000' gives 3145727.
         */
        void parse(String rangeStr) {
            if (rangeStr == null) {
                this.rangeStart = -1;
                return;
            }
            if (Pattern.compile("[0-9]*-[0-9]*/[0-9]*").matcher(rangeStr).matches()) {
                int startSepIdx = rangeStr.indexOf("-");
                int totalSepIdx = rangeStr.indexOf("/");
                if (startSepIdx >= 0 && totalSepIdx >= 0) {
                    this.rangeStart = ParseUtils.parseLong(rangeStr.substring(startSepIdx + 1, totalSepIdx));
                    return;
                }
            }
            this.rangeStart = -1;
        }
    }

    /**
     * Builds the headers shared by every chunk request; str goes into X-Session-ID, and
     * X-Content-Range gives the inclusive span and total, e.g. 'bytes 0-3145727/9000000'. The
     * range header is left out when the total is 0 or 1.
     */
    private Request.Builder createRequestBuilder(long startIndex, long start, String str, long totalSize2) {
        Request.Builder result = new Request.Builder()
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("Charset", "UTF_8")
                .addHeader("Content-Disposition", "attachment; name=\"payload\"; filename=\"" + getFileTypeName() + "\"")
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("X-Session-ID", str);
        if (totalSize2 > 1) {
            result.addHeader("X-Content-Range", "bytes " + startIndex + "-" + start + "/" + totalSize2);
        }
        return result;
    }

    /**
     * Runs only for files over 1048576 bytes (1 MiB), and each branch sets 3145728.
     */
    private void adjustChunkSize(long fileLength) {
        if (fileLength > 1048576) {
            switch (NetworkHelper.getInstance().getNetworkType()) {
                case WIFI:
                    this.chunkSize = 3145728;
                    break;
                default:
                    this.chunkSize = 3145728;
                    break;
            }
        }
    }

    /**
     * Swaps an existing file for its FileCache copy, creating the encrypted copy when the cache
     * path does not exist yet; a missing file is returned unchanged. The uploaded bytes and the
     * range total come from this copy, not from the original.
     */
    private File resolveUploadFile(File file) throws Exception {
        if (file.exists()) {
            String fpath = FileCache.getCachePath(file.getAbsolutePath(), true);
            if (!new File(fpath).exists()) {
                fpath = FileCache.encryptFile(file.getAbsolutePath(), fpath);
            }
            file = new File(fpath);
        }
        return file;
    }

    /**
     * Sends one chunk and tells the loop in runUploadWithRetry whether to call again. It returns
     * true to send the next chunk or retry, and false when the last chunk succeeded or the upload
     * failed with this.error set.
     */
    private boolean uploadNextChunk() {
        try {
            this.error = null;
            this.cancelled2 = false;
            String uploadUrl = getCachePath();
            long end = computeChunkEnd(this.rangeStart, this.totalSize);
            // Saving the start offset before sending lets a later doUpload resume here if this
            // request fails.
            resumePoints.put(this.uploadKey, new TimeRange(this.rangeStart, System.currentTimeMillis()));
            File file = resolveUploadFile(new File(resolvePath()));
            // When the chunk reaches the end of the file, end is taken from the cache copy's
            // length, which may differ from totalSize.
            if (end + 1 >= this.totalSize) {
                end = file.length() - 1;
            }
            String requestUrl = appendQuery(uploadUrl);
            logDebug(uploadUrl + " startIndex " + this.rangeStart + " X-Content-Range bytes " + this.rangeStart + "-0/" + this.totalSize);
            RequestBody body = createRequestBody(this.rangeStart, end);
            Request request = createRequestBuilder(this.rangeStart, end, this.sessionId2, file.length())
                    .url(requestUrl)
                    .post(body)
                    .build();
            ensureClient();
            this.call = this.client.newCall(request);
            Response response = this.call.execute();
            this.status = response.code();
            logDebug("responseStatus: " + this.status);
            if (!isSuccessCode(this.status)) {
                // The first three failing statuses (retryCount 0 to 2) resend the same chunk after
                // a one-second pause; a 500 restarts the upload from offset 0.
                if (this.retryCount <= 2) {
                    String msg = "retry:" + this.status + "\n" + dumpHeaders(response);
                    UploadManager.getInstance().reportException(msg);
                    logDebug(msg);
                    this.error = null;
                    this.retryCount++;
                    Thread.sleep(1000);
                    if (this.status == 500) {
                        this.rangeStart = 0;
                    }
                    return true;
                }
                // Here retryCount is above 2, so this branch ends the upload only when
                // fallbackMode is already set. Otherwise fallback mode is switched on and another
                // round of three retries starts.
                if (this.retryCount <= 2 || this.fallbackMode) {
                    String msg2 = "retry:" + this.status + "\n" + dumpHeaders(response);
                    UploadManager.getInstance().reportException(msg2);
                    logDebug(msg2);
                    this.error = new Exception("HTTP:" + this.status);
                    return false;
                }
                this.retryCount = 0;
                this.fallbackMode = true;
                AppConfig.getInstance().setLogType(LogType.RESOURCE_UPLOAD);
                return true;
            }
            this.retryCount = 0;
            this.responseBody = response.body().string();
            // For the last chunk, clearing the resume point keeps a later upload from resuming a
            // finished one. Returning false ends the loop with responseBody holding the final
            // JSON.
            if (end >= this.totalSize - 1) {
                resumePoints.put(this.uploadKey, null);
                sendProgress(100, (int) this.fileSize);
                return false;
            }
            RangeParser parser = new RangeParser();
            parser.parse(this.responseBody);
            // The server's reported last byte takes priority: the reply '0-3145727/9000000' makes
            // the next chunk start at 3145728. Without a parsable reply, the next chunk starts
            // right after this one.
            if (parser.rangeStart >= 0) {
                this.rangeStart = parser.rangeStart + 1;
            } else {
                this.rangeStart = end + 1;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, including failures while reading the file inside the request body, go
            // through the retry policy, and its answer drives the loop.
            return shouldRetryAfterError(e);
        }
    }

    /**
     * Returns the inclusive end of the chunk starting at startOffset, capped at the last byte. If
     * that would leave a single byte for a final request, the end is pulled back by one: with
     * chunkSize 3145728, start 0 and total 3145729, end becomes 3145726, leaving bytes 3145727 and
     * 3145728 for the last request.
     */
    private long computeChunkEnd(long startOffset, long totalSize2) {
        long end = Math.min((chunkSize + startOffset) - 1, totalSize2 - 1);
        if (end == totalSize2 - 2 && startOffset < end) {
            return end - 1;
        }
        return end;
    }

    /**
     * The session id is the MD5 of a per-key random UUID joined with the file path. The UUID is
     * created on first use of a key and reused afterwards, so retries and resumed uploads send the
     * same id; a null key gives null.
     */
    private String encodeSessionId(String uploadKey2) {
        if (uploadKey2 == null) {
            return null;
        }
        String uid = sessionUuids.get(uploadKey2);
        if (uid != null) {
            return Md5Utils.md5String(uid + getFilePath());
        }
        String uuid = UUID.randomUUID().toString();
        sessionUuids.put(uploadKey2, uuid);
        return Md5Utils.md5String(uuid + getFilePath());
    }

    /**
     * Builds the query parameters: uid (only for a positive user id), uuid, time, and data, which
     * is a JSON object of the token, origin flag, version, file name and pttp mode. Any exception
     * is logged, and whatever was added so far is returned.
     */
    private Map<String, String> buildUploadParams() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> dataParams = new HashMap<>();
        try {
            if (SettingsStore.getInstance().getUserId() > 0) {
                params.put("uid", String.valueOf(SettingsStore.getInstance().getUserId()));
            }
            params.put("uuid", SessionHolder.getInstance().getValue());
            if (!StringUtils.isEmpty(SessionState.getInstance().getToken())) {
                dataParams.put("tk", SessionState.getInstance().getToken());
            }
            if (isCompress()) {
                dataParams.put("origin", "1");
            }
            if (isFile()) {
                dataParams.put("fn", this.uploadPath);
            }
            dataParams.put("ver", SystemUtils.getAppVersionName(ContextUtils.getAppContext()));
            // After this line, fn holds the file name of resolvePath(), whatever isFile() added
            // above.
            dataParams.put("fn", FileUtils2.getFileName(resolvePath()));
            // chatphoto and gif ask for geometric_scaling; every other media type gets
            // default_and_scale.
            switch (getMediaType()) {
                case chatphoto:
                case gif:
                    dataParams.put("pttp", "geometric_scaling");
                    break;
                default:
                    dataParams.put("pttp", "default_and_scale");
                    break;
            }
            params.put("data", JsonUtils.simpleMapToJson(dataParams));
            params.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            AsyncLog.error("The error is set params for upload file.");
        }
        return params;
    }

    /**
     * Adds the size of whatever the DataOutputStream wrote to contentLength. Nothing is written
     * before close, so the result equals contentLength, the inclusive chunk length end - start +
     * 1.
     */
    private long computeBodyLength(long contentLength) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        try {
            o.flush();
            o.close();
        } catch (Exception e) {
            this.error = e;
            AsyncLog.exception(e);
        }
        return ((long) out.size()) + contentLength;
    }

    /**
     * Joins the pairs as key=value separated by '&', with values URL-encoded as UTF-8 and keys
     * left as they are; the order follows the HashMap's iteration. An empty map gives an empty
     * string, so appendQuery then adds nothing.
     */
    private String buildQuery(Map<String, String> params) {
        String sParams = "";
        int i = 0;
        for (String key : params.keySet()) {
            if (i == 0) {
                try {
                    sParams = key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    sParams = sParams + "&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
            }
            i++;
        }
        if (sParams.length() == 0) {
            return "";
        }
        return sParams;
    }

    /**
     * Returns url unchanged when either the query or url is empty; otherwise the two are joined
     * with '?'.
     */
    private String appendQuery(String url) {
        if (StringUtils.isEmpty(this.queryString) || StringUtils.isEmpty(url)) {
            return url;
        }
        return url + "?" + this.queryString;
    }

    /**
     * Turns the final JSON into a SignedPayload when r is 0 and data is an object, mapping url,
     * bpp and icon to data, signature and comment. Null text, unparsable JSON, non-object data or
     * a nonzero r all set this.error and return null. For a nonzero r, a non-empty m is also shown
     * as a long toast through ExecutorHolder.
     */
    private SignedPayload parseResponse(String responseBody2) {
        logDebug("response data: " + responseBody2);
        if (responseBody2 == null) {
            this.error = new Exception("网络超时");
            return null;
        }
        Map<Object, Object> param = null;
        try {
            param = JsonUtils.parseJsonObject(responseBody2);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        if (param == null) {
            this.error = new Exception("parse error:" + responseBody2);
            return null;
        } else if (ParseUtils.parseInt((String) param.get("r")) == 0) {
            Object response = param.get("data");
            if (response instanceof Map) {
                SignedPayload signedUrl = new SignedPayload();
                Map<String, String> urlInfo = (Map) response;
                String url = urlInfo.get("url");
                String signature = urlInfo.get("bpp");
                String comment = urlInfo.get("icon");
                signedUrl.setResultCode(0);
                signedUrl.setData(url);
                signedUrl.setSignature(signature);
                signedUrl.setComment(comment);
                return signedUrl;
            }
            this.error = new Exception("解析错误");
            return null;
        } else {
            final String msg = (String) param.get("m");
            if (!TextUtils.isEmpty(msg)) {
                ExecutorHolder.execute(new Runnable() {
                    public void run() {
                        Toast.makeText(ContextUtils.getAppContext(), msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
            this.error = new Exception("上传文件失败:" + ParseUtils.parseInt((String) param.get("r")));
            return null;
        }
    }

    /**
     * Judges from the lower-cased exception class name whether the failure looks like SSL, TLS,
     * HTTPS or host trouble. It only counts while a network connection is reported, so offline
     * failures fall through to the timed retry.
     */
    private boolean isSslOrHostError(Exception e) {
        String ename = e.getClass().getSimpleName().toLowerCase();
        return SystemUtils.isNetworkConnected(ContextUtils.getAppContext()) && (ename.contains("ssl") || ename.contains("host") || ename.contains("tls") || ename.contains("https"));
    }

    /**
     * Formats each response header as a 'name : value' line for the retry report, also printing
     * each one to standard output; a null response gives null.
     */
    private String dumpHeaders(Response response) {
        if (response == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            System.out.println(headers.name(i) + ": " + headers.value(i));
            builder.append(headers.name(i)).append(" : ").append(headers.value(i)).append("\n");
        }
        return builder.toString();
    }

    /**
     * Supplies the filename for Content-Disposition. Media types not listed give null, which the
     * string concatenation turns into the text null in the header.
     */
    private String getFileTypeName() {
        switch (getMediaType()) {
            case photo:
            case gif:
            case chatphoto:
            case photocenter:
                return "photo";
            case video:
                return "video";
            case sound:
                return "sound";
            case file:
                return "normal";
            case log:
                return "log";
            default:
                return null;
        }
    }

    /**
     * Runs after the loop ends. A null result replaces the key's UUID with a new one and logs it,
     * so the next attempt sends a new session id. A result with a URL copies the local file into
     * the cache under that URL, and for video sources also copies the thumbnail to the .jpg twin
     * of that URL. For non-file uploads, a path ending in _up is deleted.
     */
    public void saveUploadResult(SignedPayload uploadState) {
        if (uploadState == null) {
            String uuid = UUID.randomUUID().toString();
            CacheManager.getInstance().logEvent(this.uploadKey + "\n" + "uuid:" + uuid, "uploadmd5");
            sessionUuids.put(this.uploadKey, uuid);
        }
        if (uploadState != null && !StringUtils.isEmpty(uploadState.getData())) {
            String cachePath = CacheManager.getInstance().getCachePath(UrlUtils.resolveUrl(uploadState.getData()), this.mediaType == UploadMediaType.file);
            FileUtils2.copyFile(getFilePath(), cachePath);
            if (isVideoSource()) {
                cachePath = CacheManager.getInstance().getCachePath(UrlUtils.resolveUrl(uploadState.getData().replace(".mp4", ".jpg")), false);
                FileUtils2.copyFile(getSource().getUrl(), cachePath);
            }
            if (!isFile() && resolvePath().endsWith("_up")) {
                FileUtils2.deleteFile(resolvePath());
            }
        }
    }

    /**
     * Creates the OkHttp client once, on first use, with 20-second connect, write and read
     * timeouts, and reuses it for every chunk.
     */
    public void ensureClient() {
        if (this.client == null) {
            this.client = new OkHttpClient.Builder().connectTimeout(20000, TimeUnit.MILLISECONDS).writeTimeout(20000, TimeUnit.MILLISECONDS).readTimeout(20000, TimeUnit.MILLISECONDS).build();
        }
    }

    /**
     * Builds a body for the inclusive range start..end. Its declared length is fixed here, but the
     * bytes are read only when OkHttp calls writeTo.
     */
    public RequestBody createRequestBody(final long start, final long end) {
        final long bodyLength = computeBodyLength(end - start + 1);
        final MediaType contentType = MediaType.parse("application/octet-stream");
        return new RequestBody() {
            public MediaType contentType() {
                return contentType;
            }

            public long contentLength() {
                return bodyLength;
            }

            public void writeTo(BufferedSink bufferedSink) throws IOException {
                try {
                    File file2 = new File(FileUploader.this.resolvePath());
                    long len = file2.length();
                    File file = FileUploader.this.resolveUploadFile(file2);
                    long uploadEnd = end;
                    // Applies the same end clamp as uploadNextChunk, but tests it against the
                    // original file's length.
                    if (uploadEnd + 1 >= len) {
                        uploadEnd = file.length() - 1;
                    }
                    // fileSize comes from the cache copy here; it is the percentage base below and
                    // the value in the final sendProgress of uploadNextChunk.
                    FileUploader.this.fileSize = file.length();
                    FileInputStream fis = new FileInputStream(file);
                    try {
                    byte[] buffer = new byte[2048];
                    // nread starts at the absolute offset reached by skip, so the progress sent is
                    // a share of the whole file, not of this chunk.
                    long nread = fis.skip(start);
                    while (true) {
                        int read = fis.read(buffer);
                        if (read > 0) {
                            // Trims the last read so no byte past uploadEnd is written; e.g. nread
                            // 3145000, uploadEnd 3145727 and read 2048 gives 728 bytes.
                            if (((long) read) + nread > uploadEnd + 1) {
                                read = (int) ((uploadEnd - nread) + 1);
                            }
                            if (read > 0) {
                                bufferedSink.write(buffer, 0, read);
                                nread += (long) read;
                                FileUploader.this.sendProgress((int) ((100 * nread) / FileUploader.this.fileSize), (int) nread);
                                if (nread > uploadEnd) {
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    } finally {
                        fis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Everything is rethrown as IOException, the only checked type writeTo may
                    // throw, so the failed call reaches shouldRetryAfterError through
                    // uploadNextChunk.
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    }
                    throw new IOException(e);
                }
            }
        };
    }

    /**
     * Runs the chunk loop until uploadNextChunk returns false or cancel sets cancelled, then
     * resets the failure clock. With an error set, it rotates the session UUID and returns null;
     * otherwise it parses responseBody and caches the file under the returned URL.
     */
    public SignedPayload runUploadWithRetry() {
        while (!this.cancelled && uploadNextChunk()) {
        }
        this.firstFailureTime = 0;
        if (this.error != null) {
            saveUploadResult(null);
            return null;
        }
        SignedPayload uploadState = parseResponse(this.responseBody);
        saveUploadResult(uploadState);
        return uploadState;
    }

    @Override
    void restart() {
        this.cancelled2 = true;
        if (this.call != null) {
            try {
                this.call.cancel();
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    /**
     * Gives the base URL for chunk requests, taken from AppConfig.
     */
    public String getCachePath() {
        return AppConfig.getInstance().getBasePath();
    }

    @Override
    public void cancel() {
        this.cancelled = true;
        if (this.call != null) {
            try {
                this.call.cancel();
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
        if (this.worker != null) {
            this.worker.interrupt();
        }
        if (this.error == null) {
            this.error = new Exception("上传取消");
        }
        HandlerUtils.sendMessage(this.handler, null, 3);
    }

    @Override
    SignedPayload doUpload() {
        this.totalSize = fileLength();
        if (isVideoSource()) {
            getSource().setEndOffset(this.totalSize);
        }
        this.uploadKey = encodeFile();
        if (getMediaType() == null || resolvePath() == null || this.totalSize <= 0 || this.uploadKey == null) {
            this.error = new Exception("Error");
            return null;
        }
        this.sessionId2 = encodeSessionId(this.uploadKey);
        TimeRange rng = resumePoints.get(this.uploadKey);
        this.queryString = buildQuery(buildUploadParams());
        this.rangeStart = 0;
        // resume from the saved offset only if it was stored within the last hour
        if (rng != null && System.currentTimeMillis() - rng.end < 3600000L) {
            // A saved offset beyond the file length falls back to 0. Example: begin 3145728 of
            // 9000000 reports 34 percent at once.
            this.rangeStart = rng.begin <= this.totalSize ? rng.begin : 0;
            sendProgress((int) ((rng.begin * 100) / this.totalSize), (int) this.totalSize);
        }
        this.retryCount = 0;
        adjustChunkSize(this.totalSize);
        AppConfig.getInstance().setCachePath(getCachePath());
        return runUploadWithRetry();
    }

    private boolean isSuccessCode(int status) {
        return status == 200 || status == 201;
    }

    /**
     * Retry policy for exceptions, where true means resend from the same rangeStart. Without
     * autoRetry, the error is kept and the upload stops. Otherwise it waits one second when a
     * network is present, retries at once after restart, and switches to fallback mode for SSL or
     * host-type errors. Any other error is kept and retried every five seconds until retryWindowMs
     * has passed since firstFailureTime.
     */
    public boolean shouldRetryAfterError(Exception e) {
        if (!autoRetry) {
            this.error = e;
            return false;
        }
        try {
            logDebug("error: " + ParseUtils.getStackTraceString(e));
            this.networkState = NetworkState.getState();
            if (this.networkState != NetworkType.NOT_CONNECTED) {
                Thread.sleep(1000);
            }
        } catch (Exception e2) {
            logDebug("sleepError: " + ParseUtils.getStackTraceString(e2));
        }
        if (this.firstFailureTime == 0) {
            this.firstFailureTime = System.currentTimeMillis();
        }
        if (this.cancelled2) {
            return true;
        }
        if (isSslOrHostError(e)) {
            AppConfig.getInstance().setLogType(LogType.RESOURCE_UPLOAD);
            this.fallbackMode = true;
            return true;
        }
        if (e.getMessage() == null) {
            this.error = new Exception(e.toString());
        } else {
            this.error = e;
        }
        // Math.abs also covers a clock moving backwards; with the first failure at t, a failure at
        // t+119000 still retries, while one at t+120000 stops.
        if (Math.abs(System.currentTimeMillis() - this.firstFailureTime) < this.retryWindowMs) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e3) {
                e3.printStackTrace();
            }
            return true;
        }
        // Resetting the clock lets a later run of failures start a fresh two-minute window.
        this.firstFailureTime = 0;
        return false;
    }
}
