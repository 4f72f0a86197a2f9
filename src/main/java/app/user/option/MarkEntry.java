/*
 * Immutable pair of a long id and a marked flag, both set once by the constructor.
 */
package app.user.option;

public final class MarkEntry {
    private final long id;
    private final boolean marked;

    public MarkEntry(long id, boolean marked) {
        this.id = id;
        this.marked = marked;
    }

    public long getId() {
        return id;
    }

    public boolean getMarked() {
        return marked;
    }
}
