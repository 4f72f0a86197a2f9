/*
 * Holds two millisecond timeouts: 5 minutes is 300000 and 10 minutes 600000, both well within int
 * range after the cast.
 */
package app.session2;

import app.session.state.SessionConstants;
import java.util.concurrent.TimeUnit;

public class CacheConfig extends SessionConstants {

    public static final int timeoutShort = (int) TimeUnit.MINUTES.toMillis(5);
    public static final int timeoutLong = (int) TimeUnit.MINUTES.toMillis(10);

    protected CacheConfig() {
    }
}
