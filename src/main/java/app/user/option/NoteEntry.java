/*
 * Immutable entry of a long id, an Optional note and a pinned flag, all set once by the
 * constructor.
 */
package app.user.option;

import com.google.common.base.Optional;

public final class NoteEntry {
    private final long id;
    /**
     * The note arrives already wrapped, so whether it is absent is decided by the caller, not by a
     * null check here.
     */
    private final Optional<String> note;
    private final boolean pinned;

    public NoteEntry(long id, Optional<String> note, boolean pinned) {
        this.id = id;
        this.note = note;
        this.pinned = pinned;
    }

    public Optional<String> getNote() {
        return note;
    }

    public long getId() {
        return id;
    }

    public boolean getPinned() {
        return pinned;
    }
}
