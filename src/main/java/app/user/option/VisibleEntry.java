/*
 * Immutable pair of a long id and a visible flag, both set once by the constructor.
 */
package app.user.option;

public final class VisibleEntry {
    private final long id;
    private final boolean visible;

    public VisibleEntry(long id, boolean visible) {
        this.id = id;
        this.visible = visible;
    }

    public long getId() {
        return id;
    }

    public boolean getVisible() {
        return visible;
    }
}
