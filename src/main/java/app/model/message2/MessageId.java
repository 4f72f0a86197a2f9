/*
 * Wraps a single long message id that getValue reads back.
 */
package app.model.message2;

public final class MessageId {
    private final long value;

    public MessageId(long value, String type) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
