/*
 * Package-private base for the timed records that passes millis to the FixedMillis constructor and
 * adds its own timestamp long.
 */
package app.model.timed;

import app.util.FixedMillis;
import app.util.Timed;

abstract class TimedBase extends FixedMillis implements Timed {
    private long timestamp;

    TimedBase(final long millis, final long timestamp) {
        super(millis);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
