/*
 * Adds an immutable trial flag to an id passed to the FixedIdentified superclass.
 */
package app.user.option;

import app.util.FixedIdentified;

public final class TrialEntry extends FixedIdentified {
    private final boolean trial;

    public TrialEntry(long id, boolean trial) {
        super(id);
        this.trial = trial;
    }

    public boolean getTrial() {
        return trial;
    }
}
