/*
 * Holds one immutable long; the constructor ignores its string argument.
 */
package app.settings.timing;

public final class Revision {
    private final long value;

    public Revision(long v, String dv) {
        value = v;
    }

    public long getValue() { return value; }
}
