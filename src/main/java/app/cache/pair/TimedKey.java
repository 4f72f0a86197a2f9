package app.cache.pair;

/**
 * A user id with a label of that user's (e.g. the uuid of a message it refers to).
 */
public final class TimedKey<T> {
    private final long uid;
    private final T label;

    public TimedKey(long uid, T label) {
        this.uid = uid;
        this.label = label;
    }

    public long getUid() {
        return uid;
    }

    public T getLabel() {
        return label;
    }
}
