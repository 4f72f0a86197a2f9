/*
 * Adds a name to an id kept by the FixedIdentified superclass.
 */
package app.user.option;

import app.util.FixedIdentified;

public final class NamedStar extends FixedIdentified {
    private final String name;

    public NamedStar(long id, String name) {
        super(id);
        this.name = name;
    }

    /**
     * Only null counts as no name, so an empty string "" still makes hasName return true.
     */
    public boolean hasName() {
        return getName() != null;
    }

    public String getName() {
        return name;
    }
}
