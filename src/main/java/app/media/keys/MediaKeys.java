/*
 * Holds three strings; the constructor takes title, url and key, in a different order from the
 * field declarations.
 */
package app.media.keys;

public final class MediaKeys {
    private String key;
    private String url;
    private String title;

    public MediaKeys(String title, String url, String key) {
        this.title = title;
        this.key = key;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }


    public String getTitle() {
        return title;
    }
}
