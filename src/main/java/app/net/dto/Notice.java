/*
 * Immutable notice carrying a tag list, a long timestamp, a message and an UploadStatus category.
 * The tag list is stored and returned as given, so later changes by the caller are visible through
 * getTags.
 */
package app.net.dto;

import app.chat.type.UploadStatus;
import app.util.collect.StringUtils;

import java.util.List;

public final class Notice {

    private final List<String> tags;
    private final long timestamp;
    private final String message;
    private final UploadStatus category;

    public Notice(List<String> tags, long timestamp, String message, UploadStatus category) {
        this.tags = tags;
        this.timestamp = timestamp;
        this.message = message;
        this.category = category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public UploadStatus getCategory() {
        return category;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Goes through getMessage and returns true only when StringUtils.isEmpty rejects the message.
     */
    public boolean hasMessage() {
        return !StringUtils.isEmpty(getMessage());
    }
}
