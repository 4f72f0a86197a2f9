/*
 * User-to-user vibration carrying text and a timestamp. It implements TextVibrationMessage, so it
 * has no hasText method; isSecret comes from BaseVibrationMessage.
 */
package app.chat.event.vibrate.message;

import app.chat.event.vibrate.VibrationType;

public final class UserVibrateMessage extends BaseVibrationMessage implements TextVibrationMessage {

    public UserVibrateMessage(final boolean isSecret, final String text, final long timestamp) {
        super(isSecret);
        this.text = text;
        this.timestamp = timestamp;
    }

    @Override
    public VibrationType getVibrationType() {
        return VibrationType.USER_VIBRATE_USER;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getText() {
        // The text is returned as stored, so callers deal with null or empty text themselves.
        return text;
    }

    private final String text;
    private final long timestamp;
}
