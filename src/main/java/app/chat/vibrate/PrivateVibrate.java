/*
 * Private-chat variant of VibrateBase that adds a target id and always reports PRIVATE_CHAT and
 * USER_VIBRATE_USER; the sender, target string and vibrate time are held by the base.
 * PrivateVibrateUser reports the same pair but carries a String sender through VibrateTarget.
 */
package app.chat.vibrate;

import app.chat.type.ChatType;
import app.notify.InviteResponse;
import app.notify.VibrateMode;

public final class PrivateVibrate extends VibrateBase {

    private final long targetId;


    /**
     * vibrateTime goes to the base class, while targetId stays here.
     */
    public PrivateVibrate(long timestamp, InviteResponse sender, String target, long vibrateTime, long targetId) {
        super(timestamp, sender, target, vibrateTime);
        this.targetId = targetId;
    }

    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }


    public long getTargetId() {
        return targetId;
    }

    public VibrateMode getVibrateType() {
        return VibrateMode.USER_VIBRATE_USER;
    }
}
