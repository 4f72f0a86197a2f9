/*
 * Holds a single delay length in milliseconds that cannot change.
 */
package app.model3;

public final class Delay {

    private final long millis;

    public Delay(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }

}
