/*
 * Immutable TimestampHolder that pairs its timestamp with a single text string, returned as
 * supplied.
 */
package app.model.message.text;

import app.media.timestamp.TimestampHolder;

public final class TextMessage extends TimestampHolder {
    private final String text;

    public TextMessage(long timestamp, String text) {
        super(timestamp);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
