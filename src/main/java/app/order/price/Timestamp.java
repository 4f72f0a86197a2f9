/*
 * Immutable wrapper around one millisecond count, stored unchecked.
 */
package app.order.price;

public final class Timestamp {
    private final long millis;

    public Timestamp(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return this.millis;
    }
}
