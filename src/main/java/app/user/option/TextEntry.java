/*
 * Adds a text string to an id handed to the FixedIdentified superclass.
 */
package app.user.option;

import app.util.FixedIdentified;

public final class TextEntry extends FixedIdentified {
    private final String text;

    public TextEntry(long id, String text) {
        super(id);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
