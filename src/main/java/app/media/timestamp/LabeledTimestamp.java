/*
 * Attaches a string label to a TimestampHolder timestamp, and the final getter returns that label
 * unchanged.
 */
package app.media.timestamp;

public class LabeledTimestamp extends TimestampHolder {

    private final String label;

    public LabeledTimestamp(final long timestamp,
                            final String label) {
        super(timestamp);
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
