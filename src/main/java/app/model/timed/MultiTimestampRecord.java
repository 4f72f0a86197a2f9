/*
 * TimedBase record carrying five separate cs longs, each set once in the constructor and returned
 * by its own getter.
 */
package app.model.timed;

/** This is the simple generic data type for timed data. */
public final class MultiTimestampRecord extends TimedBase {
    private final long originalCs;
    private final long urgentCs;
    private final long cs;
    private final long ccCs;
    private final long otherCs;

    /**
     * After millis and timestamp the arguments go originalCs, ccCs, urgentCs, otherCs, cs, which
     * is not the field order; swapping two longs still compiles, so check call sites against this
     * signature.
     */
    public MultiTimestampRecord(final long millis, final long timestamp, final long originalCs, final long ccCs,
            final long urgentCs, final long otherCs, final long cs) {
        super(millis, timestamp);
        this.originalCs = originalCs;
        this.urgentCs = urgentCs;
        this.cs = cs;
        this.ccCs = ccCs;
        this.otherCs = otherCs;
    }

    public long getOriginalCs() {
        return originalCs;
    }

    public long getCcCs() {
        return ccCs;
    }

    public long getUrgentCs() {
        return urgentCs;
    }

    public long getOtherCs() {
        return otherCs;
    }

    public long getCs() {
        return cs;
    }
}
