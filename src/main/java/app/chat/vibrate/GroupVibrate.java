/*
 * Group-chat variant of VibrateBase. It adds a room id and always reports GROUP_CHAT and
 * GROUP_OWNER_VIBRATE_ALL_MEMBERS, while the sender, target and vibrate time come from the base.
 * GroupVibrateOwner reports the same pair but extends VibrateTarget, which stores a String sender
 * instead.
 */
package app.chat.vibrate;

import app.chat.type.ChatType;
import app.notify.InviteResponse;
import app.notify.VibrateMode;

public final class GroupVibrate extends VibrateBase {

    private final long roomId;


    /**
     * vibrateTime goes to the base class, while roomId is kept here.
     */
    public GroupVibrate(long timestamp, InviteResponse sender, String target, long vibrateTime, long roomId) {
        super(timestamp, sender, target, vibrateTime);
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    public VibrateMode getVibrateType() {
        return VibrateMode.GROUP_OWNER_VIBRATE_ALL_MEMBERS;
    }
}
