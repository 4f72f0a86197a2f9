package app.util2;

import android.util.Patterns;

/**
 * Url tests on message text and request urls.
 */
public final class UrlMatcher {

    private UrlMatcher() {
    }

    /**
     * True when the whole text, trimmed, is a web url or a domain such as "example.com".
     */
    public static boolean isValidUrlOrDomain(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * The last two path segments, e.g. "ur01/a003" for "http://host/api/ur01/a003"; a url with
     * fewer segments is returned as it is.
     */
    public static String lastTwoSegments(String url) {
        if (url == null) {
            return null;
        }
        String[] parts = url.split("/");
        int n = parts.length;
        return n < 2 ? url : parts[n - 2] + "/" + parts[n - 1];
    }
}
