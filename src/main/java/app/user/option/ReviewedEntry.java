package app.user.option;

import app.util.FixedIdentified;

/**
 * The id is held by FixedIdentified; this class adds only the reviewed flag.
 */
public final class ReviewedEntry extends FixedIdentified {
    private final boolean reviewed;

    public ReviewedEntry(long id, boolean reviewed) {
        super(id);
        this.reviewed = reviewed;
    }

    public boolean getReviewed() {
        return reviewed;
    }
}
