/*
 * Value holding a notice's author and text, plus a second long kept apart from the one passed to
 * the timestamp base.
 */
package app.model.conversation;

import app.user.model.TimestampValue;

public final class Notice extends TimestampValue {
    private final String author;
    private final String text;
    private final long timestamp3;

    public Notice(long id, String author, String text, long timestamp3) {
        super(id);
        this.author = author;
        this.text = text;
        this.timestamp3 = timestamp3;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Returns timestamp3, the last constructor argument, not the id passed to the base.
     */
    public long getTimestamp() {
        return this.timestamp3;
    }

    public String getAuthor() {
        return this.author;
    }
}
