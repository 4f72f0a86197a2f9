/*
 * Immutable banned flag for an id; the id is handed to the FixedIdentified superclass, and this
 * class adds only the flag.
 */
package app.user.option;

import app.util.FixedIdentified;

public final class BannedEntry extends FixedIdentified {
    private final boolean banned;

    public BannedEntry(long id, boolean banned) {
        super(id);
        this.banned = banned;
    }

    public boolean getBanned() {
        return banned;
    }
}
