/*
 * Adds a title string to an id held through the FixedIdentified superclass.
 */
package app.user.option;

import app.util.FixedIdentified;

public final class TitledEntry extends FixedIdentified {
    private final String title;

    public TitledEntry(long id, String title) {
        super(id);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
