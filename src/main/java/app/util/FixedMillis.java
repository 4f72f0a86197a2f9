/*
 * Timed whose getMillis always returns the value given at construction.
 */
package app.util;

public class FixedMillis implements Timed{
    private final long millis;

    public FixedMillis(long value){
        millis = value;
    }

    @Override
    public final long getMillis() {
        return millis;
    }
}
