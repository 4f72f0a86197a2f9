/*
 * Immutable triple of a timestamp, a text and the GroupedItems value that classifies it; it
 * matches TypedText but with a time attached.
 */
package app.chat.model.message;

import app.chat.model4.GroupedItems;

public final class TypedTimedText {
    private final long timestamp;
    private final String text;
    private final GroupedItems type;

    public TypedTimedText(long timestamp, String text, GroupedItems type) {
        this.timestamp = timestamp;
        this.text = text;
        this.type = type;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public GroupedItems getType() {
        return this.type;
    }

    public String getText() {
        return this.text;
    }
}
