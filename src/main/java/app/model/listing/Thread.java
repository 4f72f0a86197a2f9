/*
 * Listing entry for a thread with a title, an id, preview text, a last-message time and a last
 * message. The nested ThreadMessage carries a body and a caption on a timestamp base, and reports
 * a null or empty caption as absent.
 */
package app.model.listing;

import app.user.model.TimestampValue;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class Thread {
    private final String title;
    private final long id;
    private final ThreadMessage lastMessage;
    private final String preview;
    private final long lastMessageTime;

    /**
     * previewUrl is stored as preview, and getPreview returns it unwrapped.
     */
    public Thread(String threadTitle, long id, ThreadMessage lastMessage, String previewUrl,
            long lastMessageTime) {
        this.title = threadTitle;
        this.id = id;
        this.lastMessage = lastMessage;
        this.preview = previewUrl;
        this.lastMessageTime = lastMessageTime;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public String getPreview() {
        return preview;
    }

    public ThreadMessage getLastMessage() {
        return lastMessage;
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    public static final class ThreadMessage extends TimestampValue {
        private final String body;
        private final String caption;

        public ThreadMessage(long timestamp, String body, String caption) {
            super(timestamp);
            this.body = body;
            this.caption = caption;
        }

        public Optional<String> getCaption() {
            // Example: a caption of "" and a null caption both give Optional.absent(), while
            // getBody applies no such mapping.
            return Optional.fromNullable(Strings.emptyToNull(caption));
        }

        public String getBody() {
            return body;
        }
    }
}
