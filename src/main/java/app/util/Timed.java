/*
 * Exposes a long millisecond value through getMillis.
 */
package app.util;

public interface Timed{
    long getMillis();
}
