package app.transfer.model;

import app.chat.type.LogType;
import app.util2.UrlUtils;

import com.lanvevo.android.cache.CacheManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resource server as uploads and downloads use it: the upload url (the server's base url
 * followed by getPath()), the last status each server url answered with, and which of its urls
 * are the server's own files, for which it also keeps scaled copies (thumbnails).
 */
public abstract class HostSelector {
    private final Map<String, Integer> serverStatus = new ConcurrentHashMap<>();
    private volatile String uploadUrl;
    private volatile LogType logType = LogType.UNKNOWN;

    /**
     * The path of the upload endpoint on the resource server.
     */
    protected abstract String getPath();

    public String getBasePath() {
        String url = uploadUrl;
        return url != null ? url : UrlUtils.resolveUrl(getPath());
    }

    public String getUploadServer() {
        return getBasePath();
    }

    /**
     * Pins the upload url in use.
     */
    public void setCachePath(String url) {
        uploadUrl = url;
    }

    /**
     * Forgets the pinned upload url and the servers' last answers, so that after a network change
     * the next transfer starts again from the server's own url.
     */
    public void refreshConfig() {
        uploadUrl = null;
        serverStatus.clear();
    }

    /**
     * Records the last status (e.g. an HTTP code, -2 for no answer) a server url answered with.
     */
    public void setServerStatus(String url, int status) {
        if (url != null) {
            serverStatus.put(url, status);
        }
    }

    /**
     * Marks which kind of transfer last had to fall back (SSL or host errors).
     */
    public void setLogType(LogType type) {
        logType = type;
    }

    /**
     * True for a file of the resource server, which also serves scaled copies of it.
     */
    public boolean isCached(String url) {
        return UrlUtils.isAbsoluteUrl(url) && !url.equals(UrlUtils.stripTalkPrefix(url));
    }

    public boolean shouldCompress(String url) {
        return isCached(url);
    }

    /**
     * Video covers are served as .jpg.
     */
    public boolean isWebpAvailable(String url) {
        return false;
    }

    public boolean isLocalFile(String path) {
        return path != null && !UrlUtils.isAbsoluteUrl(path) && new File(path).exists();
    }

    /**
     * The local folder of downloaded sticker packs.
     */
    public String getDefaultPath() {
        return CacheManager.getInstance().getCachePath() + "emotion/";
    }
}
