package app.model.item2;

/** Base for items that carry a label. */
public abstract class NamedItem {
    private final String displayName;

    /**
     * Keeps only the label. The updatedAt and value arguments are dropped.
     */
    NamedItem(long updatedAt, String label, long value) {
        this.displayName = label;
    }

    public final String getName() {
        return displayName;
    }
}
