/*
 * Holds a primary and a secondary name as plain strings, returned exactly as stored, with no
 * Optional wrapping or empty check.
 */
package app.media.summary;

public class MediaNames {

    private final String primary;
    private final String secondary;

    public MediaNames(final String primary, final String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public final String getSecondary() {
        return secondary;
    }

    public final String getPrimary() {
        return primary;
    }
}
