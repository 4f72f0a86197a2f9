/*
 * LabeledEntry that also carries a createdAt long, stored as given and returned unchanged; no unit
 * or range is checked.
 */
package app.model.labeled;

public final class TimedLabeledEntry extends LabeledEntry {
    private final long createdAt;

    public TimedLabeledEntry(final String name, final String value, final long createdAt) {
        super(name, value);
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

}
