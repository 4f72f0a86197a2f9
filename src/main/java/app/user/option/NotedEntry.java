/*
 * Attaches a note string to an id passed to the FixedIdentified superclass.
 */
package app.user.option;

import app.util.FixedIdentified;

public final class NotedEntry extends FixedIdentified {
    private final String note;

    public NotedEntry(long id, String note) {
        super(id);
        this.note = note;
    }

    public String getNote() {
        return note;
    }
}
