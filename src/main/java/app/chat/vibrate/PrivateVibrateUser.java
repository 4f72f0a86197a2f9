/*
 * Private-chat vibrate record built on VibrateTarget that keeps the vibrate time here. The base
 * turns the sender string into an Optional, and getChatType and getVibrateType return the fixed
 * values PRIVATE_CHAT and USER_VIBRATE_USER.
 */
package app.chat.vibrate;

import app.chat.type.ChatType;
import app.notify.VibrateMode;

public final class PrivateVibrateUser extends VibrateTarget {

    private final long vibrateTime;

    public PrivateVibrateUser(long timestamp, String sender, String target, long vibrateTime) {
        super(timestamp, sender, target);
        this.vibrateTime = vibrateTime;
    }

    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    public long getVibrateTime() {
        return vibrateTime;
    }

    public VibrateMode getVibrateType() {
        return VibrateMode.USER_VIBRATE_USER;
    }
}
