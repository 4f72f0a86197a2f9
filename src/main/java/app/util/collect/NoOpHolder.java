/*
 * Static holder returning the shared NoOpCancelable as a plain Cancelable.
 */
package app.util.collect;

public final class NoOpHolder {
    private static final Cancelable instance = NoOpCancelable.getInstance();

    public static Cancelable get() {
        return instance;
    }
}
