/*
 * Immutable TimestampHolder recording a ChatType category, a count, a label, and a start and end
 * time in addition to its own timestamp. All values are stored as passed.
 */
package app.model.message.media;

import app.media.timestamp.TimestampHolder;

public final class ShareMessage extends TimestampHolder {
    private final app.chat.type.ChatType category;
    private final long count;
    private final String label;
    /**
     * Kept separately from the inherited timestamp and from endTime. No check ties them together,
     * so an end earlier than the start is stored as given.
     */
    private final long startTime;
    private final long endTime;

    public ShareMessage(long timestamp, app.chat.type.ChatType category, long count, String label, long startTime, long endTime) {
        super(timestamp);
        this.category = category;
        this.count = count;
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCount() {
        return count;
    }

    public app.chat.type.ChatType getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }
}
