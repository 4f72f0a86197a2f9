/*
 * Message value holding a string, an int kind and a nested Sender that exposes a long id, each set
 * once in the constructor.
 */
package app.model.message2;

public final class Message2 {
    private final String sender;
    private final int kind;
    private final Sender text;

    public Message2(String sender, int kind, Sender text, long timestamp) {
        this.sender = sender;
        this.kind = kind;
        this.text = text;
    }

    public Sender getSender() {
        return text;
    }

    public String getText() {
        return sender;
    }

    public int getKind() {
        return kind;
    }

    public static final class Sender {
        private final long id;

        public Sender(long id, String host) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
