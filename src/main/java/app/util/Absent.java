/*
 * Value-less Maybe kept as one shared instance; getInstance casts it to any T, since get returns
 * null and no T is ever stored.
 */
package app.util;

public final class Absent <T> extends Maybe<T> {
    private static final Absent<Object> INSTANCE = new Absent<>();

    public static <T> Maybe<T> getInstance() {
        //noinspection unchecked
        return (Maybe<T>) INSTANCE;
    }

    @Override
    public T get() {
        return null;
    }

    @Override
    public boolean isPresent() {
        return false;
    }
}
