/*
 * Immutable pair of a long id and a tag string, both stored as passed in.
 */
package app.user.option;

public final class TaggedId {
    private final long id;
    private final String tag;

    public TaggedId(long id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
