/*
 * Listener given a conversation's updated summary text and its id.
 */
package app.message.manager;

public interface NameChangeListener {
    void onNameChanged(String name, long tid);
}
