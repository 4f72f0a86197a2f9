/*
 * Immutable pair of a long id and a flagged boolean, both fixed at construction and exposed
 * read-only.
 */
package app.user.option;

public final class FlagEntry {
    private final long id;
    private final boolean flagged;

    public FlagEntry(long id, boolean flagged) {
        this.id = id;
        this.flagged = flagged;
    }

    public long getId() {
        return id;
    }

    public boolean getFlagged() {
        return flagged;
    }
}
