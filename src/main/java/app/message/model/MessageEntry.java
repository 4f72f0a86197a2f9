/*
 * Pairs a string key with its message content; both are stored as given, unchecked, and returned
 * unchanged.
 */
package app.message.model;

public final class MessageEntry {
    private final String key;
    private final MessageContent message;

    public MessageEntry(String key, MessageContent message) {
        this.key = key;
        this.message = message;
    }

    public MessageContent getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }
}
