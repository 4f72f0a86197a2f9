package app.util2;

import app.session2.CacheConfig;

import java.util.Locale;

/**
 * Server resource paths and server time. Messages and profiles carry resource paths relative to
 * the resource server; resolveUrl puts the resource server's address in front, stripTalkPrefix
 * takes it off again. The address is the setting "talkmessage.server" (a base url such as
 * "http://127.0.0.1:8080/"); without it relative paths stay relative.
 */
public final class UrlUtils {

    /**
     * The system property that holds the server's base url.
     */
    public static final String SERVER_SETTING = "talkmessage.server";

    private UrlUtils() {
    }

    /**
     * The server's base url from the setting, ending in "/", or "" when the setting is absent.
     */
    public static String getServerBase() {
        String base = System.getProperty(SERVER_SETTING, "").trim();
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        return base;
    }

    /**
     * True for an http or https url.
     */
    public static boolean isAbsoluteUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The full url of a resource path; an absolute url is returned as it is, null gives "".
     */
    public static String resolveUrl(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (isAbsoluteUrl(path)) {
            return path;
        }
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return getServerBase() + relative;
    }

    public static String normalize(String path) {
        return resolveUrl(path);
    }

    public static String toDownloadUrl(String path) {
        return resolveUrl(path);
    }

    public static String toFullUrl(String path) {
        return resolveUrl(path);
    }

    public static String getImgUrl(String path) {
        return resolveUrl(path);
    }

    public static String getAvatarUrl(String path) {
        return resolveUrl(path);
    }

    public static String convertUrl(String path) {
        return resolveUrl(path);
    }

    /**
     * The resource path of a url on the resource server; anything else is returned as it is.
     */
    public static String stripTalkPrefix(String url) {
        String base = getServerBase();
        if (url != null && !base.isEmpty() && url.startsWith(base)) {
            return url.substring(base.length());
        }
        return url;
    }

    /**
     * The current time in ms on the server's clock, taken to agree with the device's clock.
     */
    public static long currentServerTime() {
        return System.currentTimeMillis();
    }

    public static long serverTime() {
        return currentServerTime();
    }

    /**
     * True when more than CacheConfig.timeoutShort has passed since timestamp (ms), the time an
     * outgoing message may stay unconfirmed.
     */
    public static boolean isExpired(long timestamp) {
        return currentServerTime() - timestamp > CacheConfig.timeoutShort;
    }
}
