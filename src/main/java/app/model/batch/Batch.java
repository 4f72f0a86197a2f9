/*
 * Accumulates timestamped ChatType entries in insertion order. addItem wraps each timestamp and
 * payload in an immutable BatchEntry and appends it to one growable list, which getItems exposes
 * directly.
 */
package app.model.batch;

import java.util.ArrayList;
import java.util.List;

public final class Batch {
    private List<BatchEntry> items = new ArrayList<>();

    public void addItem(long timestamp, app.chat.type.ChatType payload) {
        items.add(new BatchEntry(timestamp, payload));
    }

    /**
     * Returns the backing list itself, so edits made through it and later addItem calls act on the
     * same list.
     */
    public List<BatchEntry> getItems() {
        return items;
    }

    public static final class BatchEntry {
        private final long timestamp;
        private final app.chat.type.ChatType payload;

        public BatchEntry(long timestamp, app.chat.type.ChatType payload) {
            this.timestamp = timestamp;
            this.payload = payload;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public app.chat.type.ChatType getPayload() {
            return payload;
        }
    }
}
