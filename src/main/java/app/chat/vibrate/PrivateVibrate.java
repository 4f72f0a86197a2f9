package app.chat.vibrate;

import app.chat.type.ChatType;
import app.notify.InviteResponse;
import app.notify.VibrateMode;

/**
 * Private counterpart of GroupVibrate with the same constructor shape, but with private chat and
 * user-vibrates-user mode.
 */
public final class PrivateVibrate extends VibrateBase {

    private final long vibrateTime3;


    /**
     * vibrateTime goes to the base class, while vibrateTime3 stays here.
     */
    public PrivateVibrate(long timestamp, InviteResponse sender, String target, long vibrateTime, long vibrateTime3) {
        super(timestamp, sender, target, vibrateTime);
        this.vibrateTime3 = vibrateTime3;
    }

    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }


    public long getVibrateTime3() {
        return vibrateTime3;
    }

    public VibrateMode getVibrateType() {
        return VibrateMode.USER_VIBRATE_USER;
    }
}
