/*
 * Immutable pair of low and high longs, stored as given with no check that low is at most high.
 */
package app.user.option;

public final class IdPairRecord {
    private final long low;
    private final long high;

    public IdPairRecord(long low, long high) {
        this.low = low;
        this.high = high;
    }

    public long getHigh() {
        return high;
    }

    public long getLow() {
        return low;
    }
}
