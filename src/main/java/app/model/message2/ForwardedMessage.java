/*
 * Forwarded message data: text, an int kind, an attachment, a timestamp and an int priority, all
 * fixed at construction. The nested Attachment exposes a long id.
 */
package app.model.message2;

public final class ForwardedMessage {
    private final String text;
    private final int kind;
    private final Attachment attachment;
    private final long timestamp;
    private final int priority;

    /**
     * kind and priority are both int, so their positions must not be swapped; attachment is stored
     * as given with no null check.
     */
    public ForwardedMessage(String text, int kind, Attachment attachment,
            long timestamp, int priority) {
        this.text = text;
        this.kind = kind;
        this.attachment = attachment;
        this.timestamp = timestamp;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getText() {
        return text;
    }

    public int getKind() {
        return kind;
    }

    public static final class Attachment {
        private final long id;

        public Attachment(long id, String path) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
