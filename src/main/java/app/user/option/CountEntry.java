/*
 * Immutable wrapper around one long count, set once in the constructor.
 */
package app.user.option;

public final class CountEntry {
    private final long count;

    public CountEntry(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
