/*
 * Immutable pairing of a value with a time-to-live; a ttl of 0 or -5 makes getTtl absent, while 30
 * gives Optional.of(30).
 */
package app.sync.value;

import com.google.common.base.Optional;

public final class TimedValue<D> {

    private final long ttl;
    private final D value;

    public TimedValue(long ttl, D value) {
        this.ttl = ttl;
        this.value = value;
    }

    // Only a positive ttl is reported
    public Optional<Long> getTtl() {
        return 0 < ttl ? Optional.of(ttl) : Optional.<Long>absent();
    }

    public D getValue() {
        return value;
    }
}
