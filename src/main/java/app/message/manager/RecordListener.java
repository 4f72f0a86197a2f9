/*
 * Listener given a private record's status text and its id.
 */
package app.message.manager;

public interface RecordListener {
    void onRecordAdded(String name, long tid);
}
