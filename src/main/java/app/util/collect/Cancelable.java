/*
 * Handle for stopping a pending operation, as returned by ItemController.findValue.
 */
package app.util.collect;

public interface Cancelable {
    void cancel();
}
