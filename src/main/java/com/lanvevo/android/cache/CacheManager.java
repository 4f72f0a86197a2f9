package com.lanvevo.android.cache;

import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Where the app keeps its files under the cache directory: downloaded images and files, keyed by
 * the MD5 of their URL (files keep their own name so they can be opened), temporary and record
 * files, and the daily log files that LogUploader sends. Log lines are written only while
 * logging is switched on (AppPreferences.isLogEnabled).
 */
public class CacheManager {

    private static final String DEFAULT_LOG = "javabehindSocket";

    private static class Holder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return Holder.INSTANCE;
    }

    private final String tag = UUID.randomUUID().toString();

    private CacheManager() {
    }

    /**
     * The root of the cache, ending with "/".
     */
    public String getCachePath() {
        return dir("");
    }

    /**
     * The cache path of a URL; files (isFile) keep their own name under a folder named by the hash.
     * The file need not exist.
     */
    public String getCachePath(String url, boolean isFile) {
        if (url == null) {
            return null;
        }
        String key = Md5Utils.md5String(url);
        if (!isFile) {
            return dir("image") + key;
        }
        String name = FileUtils2.getFileName(stripQuery(url));
        return dir("file/" + key) + (name == null || name.isEmpty() ? key : name);
    }

    public File getCacheFile(String url) {
        return new File(getCachePath(url, false));
    }

    public File getCachedFile(String url) {
        return new File(getCachePath(url, true));
    }

    /**
     * Path of a POST response: the URL and its sorted parameters make the key.
     */
    public String getPostPath(String url, Map<String, String> params) {
        StringBuilder key = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                key.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return dir("image") + Md5Utils.md5String(key.toString());
    }

    /**
     * A fresh, unused path in the temporary folder.
     */
    public String newCacheFilePath() {
        return getTempDir() + UUID.randomUUID().toString();
    }

    public String getDefaultTempPath() {
        return getTempDir() + "download.tmp";
    }

    public String getDefaultPhotoPath() {
        return dir("photo") + "camera.jpg";
    }

    public String createRecordFilePath() {
        return dir("record") + System.currentTimeMillis() + ".amr";
    }

    public String getTempDir() {
        return dir("temp");
    }

    public String getLogDir() {
        return dir("log");
    }

    public String getGzipDir() {
        return dir("gzip");
    }

    /**
     * The log file of one name and day, e.g. log/token_20240131.log.
     */
    public String getLogPath(String name, long timeMillis) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMillis));
        return getLogDir() + name + "_" + day + ".log";
    }

    public String getLocalUri(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * Only original raster images are scaled down; scaled copies and GIFs are kept as they are.
     */
    public boolean isCompressible(String url) {
        if (url == null || url.contains("_scale_")) {
            return false;
        }
        String lower = stripQuery(url).toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp");
    }

    public void clearDatabase(String name) {
        ContextUtils.getAppContext().deleteDatabase(name);
    }

    /**
     * Identifies this run of the process in the logs.
     */
    public String getTag() {
        return tag;
    }

    public void logEvent(String message, String name) {
        if (AppPreferences.isLogEnabled()) {
            FileUtils2.writeLog(getLogPath(name, System.currentTimeMillis()), message, true);
        }
    }

    public void logMessage(String message) {
        logEvent(message, DEFAULT_LOG);
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    private String dir(String name) {
        File root = new File(ContextUtils.getAppContext().getCacheDir(), "talk");
        File dir = name.isEmpty() ? root : new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
