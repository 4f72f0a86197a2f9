/*
 * Holds one millis value as a long; the class is open to subclassing.
 */
package app.user.option;

public class Stamp {
    private final long millis;

    public Stamp(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
