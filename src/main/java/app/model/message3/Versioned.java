/*
 * Generic immutable pairing of an int version with any TimestampHolder subtype, so callers keep
 * the concrete type T when reading the value back.
 */
package app.model.message3;

import app.media.timestamp.TimestampHolder;

public final class Versioned<T extends TimestampHolder> {
    private final int version;
    private final T value;

    public Versioned(int version, T value) {
        this.version = version;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public int getVersion() {
        return version;
    }
}
