/*
 * Group-chat vibrate record built on VibrateTarget, so its sender is a String exposed as an
 * Optional rather than an InviteResponse. It stores the vibrate time itself and returns the fixed
 * values GROUP_CHAT and GROUP_OWNER_VIBRATE_ALL_MEMBERS.
 */
package app.chat.vibrate;

import app.chat.type.ChatType;
import app.notify.VibrateMode;

public final class GroupVibrateOwner extends VibrateTarget {

    private final long vibrateTime;

    public GroupVibrateOwner(long timestamp, String sender, String target, long vibrateTime) {
        super(timestamp, sender, target);
        this.vibrateTime = vibrateTime;
    }

    public long getVibrateTime() {
        return vibrateTime;
    }

    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    public VibrateMode getVibrateType() {
        return VibrateMode.GROUP_OWNER_VIBRATE_ALL_MEMBERS;
    }
}
