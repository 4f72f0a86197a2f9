/*
 * Immutable wrapper around one tag string, returned exactly as stored.
 */
package app.user.option;

public final class TagEntry {
    private final String tag;

    public TagEntry(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
