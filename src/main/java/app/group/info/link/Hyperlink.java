/*
 * Immutable hyperlink element holding a URL and an underline flag. Its type is always HYPERLINK,
 * code 1, whatever URL it holds.
 */
package app.group.info.link;

public final class Hyperlink implements Element {
    private final String url;
    private final boolean underlined;

    public Hyperlink(String url, boolean underlined) {
        this.url = url;
        this.underlined = underlined;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    @Override
    public ElementType2 getType() {
        return ElementType2.HYPERLINK;
    }
}
