/*
 * Maybe that holds the value given to its constructor; isPresent is true even when that value is
 * null.
 */
package app.util;

/**
 *
 * Maybe holding a value
 */
public final class Present<T> extends Maybe<T> {
    private final T value;

    public Present(T value) {
        super();
        this.value = value;
    }

    @Override
    public T get() {
        return this.value;
    }

    @Override
    public boolean isPresent() {
        return true;
    }
}
