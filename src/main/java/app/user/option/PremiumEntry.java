/*
 * Adds an immutable premium flag to an id handed to the FixedIdentified superclass.
 */
package app.user.option;

import app.util.FixedIdentified;

public final class PremiumEntry extends FixedIdentified {
    private final boolean premium;

    public PremiumEntry(long id, boolean premium) {
        super(id);
        this.premium = premium;
    }

    public boolean getPremium() {
        return premium;
    }
}
