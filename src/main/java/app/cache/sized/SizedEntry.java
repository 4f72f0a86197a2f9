/*
 * Pairs a name string with a timestamp held by the TimestampHolder superclass; both are fixed once
 * constructed.
 */
package app.cache.sized;

import app.media.timestamp.TimestampHolder;

public final class SizedEntry extends TimestampHolder {

    private final String name;

    public SizedEntry(long timestamp, String name) {
        super(timestamp);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
