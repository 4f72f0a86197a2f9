/*
 * Single no-argument callback that implementers use to react to shutdown.
 */
package app.listener2;

public interface ShutdownListener {
    void onShutdown();
}
