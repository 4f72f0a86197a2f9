/*
 * Maps vibration data into ChatRoomEvent values from two sources. fromVibrateEntity picks a branch
 * by the entity's own vibration type and copies its secret flag, text and timestamp through the
 * two private helpers. fromNotification reads a member event's count as a VibrationType. It hands
 * the two vibrate cases to PeerInfoMapper and GroupInfoMapper, which set the secret flag to false.
 * The agree and decline cases return shared singletons.
 */
package app.message.group.info;

import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.event.vibrate.message.TextVibrationMessage;
import app.chat.event.vibrate.message.VibrationMessage;
import app.chat.event3.MemberEvent;
import app.chatroom.event.ChatRoomEvent;
import app.chatroom.event.GroupMemberAgreedEvent;
import app.chatroom.event.UnknownEvent;
import app.chatroom.event.UserAgreedEvent;
import app.chatroom.event.UserDeclinedEvent;
import app.chatroom.event.VibrateGroupMembersEvent;
import app.chatroom.event.VibrateUserEvent;

/*
    震动/聊天室事件类型转换
 */
public final class VibrateMessageMapper {
    // 群主震动群成员
    private static VibrateGroupMembersEvent fromVibrateMembers(VibrationMessage msg) {
        return new VibrateGroupMembersEvent(
                msg.isSecret(),
                msg.getText(),
                msg.getTimestamp()
        );
    }

    // 用户震动用户
    private static VibrateUserEvent fromVibrateUser(TextVibrationMessage msg) {
        return new VibrateUserEvent(
                msg.isSecret(),
                msg.getText(),
                msg.getTimestamp()
        );
    }

    // 按实体类型转换
    public static ChatRoomEvent fromVibrateEntity(VibrationEvent entity) {
        // Each cast assumes the entity's class matches its vibration type. An entity of another
        // class throws ClassCastException.
        switch (entity.getVibrationType()) {
            case GROUP_OWNER_VIBRATE_MEMBERS: // 群主震动群成员
                return fromVibrateMembers((VibrationMessage) entity);
            case USER_VIBRATE_USER: // 用户震动用户
                return fromVibrateUser((TextVibrationMessage) entity);
            default:
                // Entity types without a case map to the shared UnknownEvent.
                return UnknownEvent.getInstance();
        }
    }

    // 按通知类型转换
    public static ChatRoomEvent fromNotification(MemberEvent notification) {
        // The count field selects the vibration type here, as it selects the event type in
        // GroupEventMapper.
        switch (VibrationType.from(notification.getCount())) {
            case GROUP_OWNER_VIBRATE_MEMBERS: // 群主震动群成员
                return PeerInfoMapper.toPeerInfo(notification);
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM: // 群成员同意进入聊天室
                return GroupMemberAgreedEvent.getInstance();
            case USER_VIBRATE_USER: // 用户震动用户
                return GroupInfoMapper.toGroupInfo(notification);
            case USER_AGREED_TO_ENTER_CHAT_ROOM: // 用户同意进入聊天室
                return UserAgreedEvent.getInstance();
            case USER_DECLINED_TO_ENTER_CHAT_ROOM: // 用户拒绝进入聊天室
                return UserDeclinedEvent.getInstance();
            default:
                // Unlisted notification types also yield UnknownEvent.
                return UnknownEvent.getInstance();
        }
    }

}
