/*
 * Immutable pair of a long id and a starred flag, both set once in the constructor.
 */
package app.user.option;

public final class StarEntry {
    private final long id;
    private final boolean starred;

    public StarEntry(long id, boolean starred) {
        this.id = id;
        this.starred = starred;
    }

    public long getId() {
        return id;
    }

    public boolean getStarred() {
        return starred;
    }
}
