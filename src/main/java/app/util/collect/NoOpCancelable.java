/*
 * Shared singleton Cancelable whose cancel does nothing, for callers that need a handle but have
 * nothing to stop.
 */
package app.util.collect;

public final class NoOpCancelable implements Cancelable {
    private static final NoOpCancelable instance = new NoOpCancelable();

    private NoOpCancelable() {
    }

    public static NoOpCancelable getInstance() {
        return instance;
    }

    @Override
    public void cancel() {
    }
}
