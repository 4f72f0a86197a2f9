/*
 * Listener told of a call state change as text and an id.
 */
package app.message.manager;

public interface CallListener {
    void onCallStateChanged(String name, long tid);
}
