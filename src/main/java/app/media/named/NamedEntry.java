package app.media.named;

import app.media.timestamp.TimestampHolder;

/**
 * A timestamped entry with a name (the sync snapshot's uuid) and a size, stored as given.
 */
public class NamedEntry extends TimestampHolder {

    private final String name;
    private final long size;

    public NamedEntry(long timestamp, String name, long size) {
        super(timestamp);
        this.name = name;
        this.size = size;
    }

    public String getUuid() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
