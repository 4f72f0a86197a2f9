/*
 * Adds an immutable verified flag to an id handed up to the FixedIdentified superclass.
 */
package app.user.option;

import app.util.FixedIdentified;

public final class VerifiedEntry extends FixedIdentified {
    private final boolean verified;

    public VerifiedEntry(long id, boolean verified) {
        super(id);
        this.verified = verified;
    }

    public boolean getVerified() {
        return verified;
    }
}
