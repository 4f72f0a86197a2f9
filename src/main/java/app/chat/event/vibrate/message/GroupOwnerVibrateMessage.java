/*
 * Vibration from a group owner to its members, with optional text, a timestamp and the secret flag
 * held by its base class. It reports content type VIBRATION and is never empty.
 */
package app.chat.event.vibrate.message;

import app.chat.event.vibrate.VibrationType;

import com.google.common.base.Strings;

public final class GroupOwnerVibrateMessage extends BaseVibrationMessage implements VibrationMessage {

    public GroupOwnerVibrateMessage(final boolean isSecret, final String text, final long timestamp) {
        super(isSecret);
        this.text = text;
        this.timestamp = timestamp;
    }

    @Override
    public VibrationType getVibrationType() {
        return VibrationType.GROUP_OWNER_VIBRATE_MEMBERS;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean hasText() {
        // Null and empty text count as no text, but whitespace-only text such as " " counts as
        // text.
        return !Strings.isNullOrEmpty(getText());
    }

    @Override
    public String getText() {
        return text;
    }

    private final String text;
    private final long timestamp;
}
