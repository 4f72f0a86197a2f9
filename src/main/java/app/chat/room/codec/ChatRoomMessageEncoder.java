/*
 * Turns a ChatRoomEvent into the config message for its type by dispatching on getType and passing
 * the cast event to the matching encoder in this package. Each private wrap method only forwards
 * to one encoder, so within this class the switch is the one place that pairs an event type with
 * its message layout.
 */
package app.chat.room.codec;

import app.chatroom.event.ChatRoomEvent;
import app.chatroom.event.GroupMemberAgreedEvent;
import app.chatroom.event.UserAgreedEvent;
import app.chatroom.event.UserDeclinedEvent;
import app.chatroom.event.VibrateGroupMembersEvent;
import app.chatroom.event.VibrateUserEvent;
import app.settings3.Config;
import app.settings3.ConfigLoader;

public final class ChatRoomMessageEncoder extends ConfigLoader {
    private static Config wrapMemberAgreed(GroupMemberAgreedEvent groupMemberAgreedEvent) {
        return MemberAgreedEncoder.toMemberAgreedMessage(groupMemberAgreedEvent);
    }

    private static Config wrapGroupVibrate(VibrateGroupMembersEvent vibrateGroupMembersEvent) {
        return GroupVibrateCodec.toGroupVibrateMessage(vibrateGroupMembersEvent);
    }

    private static Config wrapUserAgreed(UserAgreedEvent userAgreedEvent) {
        return UserAgreedEncoder.toUserAgreedMessage(userAgreedEvent);
    }

    private static Config wrapUserDeclined(UserDeclinedEvent userDeclinedEvent) {
        return UserDeclinedEncoder.toUserDeclinedMessage(userDeclinedEvent);
    }

    private static Config wrapUserVibrate(VibrateUserEvent vibrateUserEvent) {
        return UserVibrateCodec.toUserVibrateMessage(vibrateUserEvent);
    }

    /**
     * The cast in each case assumes that the event's getType agrees with its class; a mismatch
     * throws ClassCastException. For a GROUP_OWNER_VIBRATE_MEMBERS event, for example, this
     * returns a config holding "tp", "text", "expiry_time" and "processed".
     */
    public static Config toMessageJson(ChatRoomEvent chatRoomEvent) {
        switch (chatRoomEvent.getType()) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                return wrapGroupVibrate((VibrateGroupMembersEvent) chatRoomEvent);
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                return wrapMemberAgreed((GroupMemberAgreedEvent) chatRoomEvent);
            case USER_VIBRATE_USER:
                return wrapUserVibrate((VibrateUserEvent) chatRoomEvent);
            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                return wrapUserAgreed((UserAgreedEvent) chatRoomEvent);
            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                return wrapUserDeclined((UserDeclinedEvent) chatRoomEvent);
            // Any other type returns ConfigLoader's default config, and nothing is written into it
            // here.
            default:
                return ConfigLoader.createDefaultConfig();
        }
    }
}
