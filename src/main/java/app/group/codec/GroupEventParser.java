/*
 * Rebuilds a group message from the raw payload string in two passes. parseEvent first parses the
 * string only to read the integer under "tp" and map it to a GroupEventType. It then picks a
 * branch: types with no payload return a shared instance from getInstance, and the other types
 * parse the same string again through a per-event codec, whose result a converter turns into the
 * message. Some converters also receive the server timestamp, and only the revoke path uses the
 * chat type. ConfigException from either pass reaches the caller.
 */
package app.group.codec;

import app.chat.call.mapper.CallEvent;
import app.message.convert.member.DisplayNameListConverter;
import app.message.convert.member.GroupMemberListConverter;
import app.message.convert.member.GroupMemberListMapper;
import app.message.convert.member.IdListConverter;
import app.message.convert.member.IdNameConverter;
import app.message.convert.member.IdNameMapConverter;
import app.message.convert.member.MemberIdListConverter;
import app.message.convert.member.MemberListConverter;
import app.message.convert.member.MessageExtraMapper;
import app.message.convert.member.NameListConverter;
import app.message.convert.member.OtherNameListConverter;
import app.message.convert.member.OwnerConverter;
import app.message.convert.member.SenderConverter;
import app.message.convert.member.SingleIdConverter;
import app.message.convert.member.SingleIdNameConverter;
import app.message.convert.member.UserConverter;
import app.message.convert.member.ConversationTitleMapper;
import app.chat.type.ChatType;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.sync.codec2.BbuidCodecKt;
import app.sync.codec2.BbuidRsnCodecKt;
import app.sync.codec2.BluidCodecKt;
import app.sync.codec2.EnabledCodecKt;
import app.sync.codec2.RevokeCodecKt;
import app.sync.codec2.TuidCodecKt;
import app.util.collect.StringUtils;
import im.group.event.BombEvent;
import im.group.event.BotAddedAsContactEvent;
import im.group.event.BotWelcomeMessageEvent;
import im.group.event.CancelBombEvent;
import im.group.event.DialogistAccountClosedEvent;
import im.group.event.DisableAudioChatEvent;
import im.group.event.EnableAudioChatEvent;
import im.group.event.GroupDisbandedEvent;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;
import im.group.event.InvitationWaitingForApprovalEvent;
import im.group.event.MuteGroupEvent;
import im.group.event.ScreenshotNotificationDisabledEvent;
import im.group.event.ScreenshotNotificationEnabledEvent;
import im.group.event.ScreenshotSelfDestructEvent;
import im.group.event.ScreenshotTakenEvent;
import im.group.event.SelfDestructDisabledEvent;
import im.group.event.UnknownEvent;
import im.group.event.UnmuteGroupEvent;
import im.group.event.UserDeleteGroupAvatarEvent;
import im.group.event.UserDeleteGroupNameEvent;
import im.group.event.UserEditGroupAvatarEvent;

public final class GroupEventParser extends ConfigLoader {

    public static GroupMessage parseEvent(String content, ChatType chatType, long serverTimestamp) throws ConfigException {
        // Null or empty content keeps UNKNOWN, which has no case below and so ends at the default
        // branch, returning UnknownEvent.
        GroupEventType type = GroupEventType.UNKNOWN;
        if (!StringUtils.isEmpty(content)) {
            // This parse serves only to find the type; each branch that needs fields parses the
            // content again.
            type = GroupEventType.from(Settings.getIntOrNegativeOne(ConfigRegistry.parse(content), "tp"));
        }
        switch (type) {
            case GENERAL:
                // Plain text messages share this entry point and are decoded by TextMessageCodec
                // instead of an event converter.
                return TextMessageCodec.parse(content);
            case INVITE_JOIN_GROUP:
                return parseInviteJoinGroup(content, serverTimestamp);
            case JOIN_GROUP:
                return parseJoinGroup(content, serverTimestamp);
            case QUIT_GROUP:
                return parseQuitGroup(content, serverTimestamp);
            case GROUP_NAME_CHANGED:
                return parseGroupNameChanged(content);
            case MEMBER_KICKED_OUT_OF_GROUP:
                return parseMemberKicked(content);
            case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE:
                // Payload-free types like this return a shared instance, so callers must not
                // mutate the result.
                return ScreenshotSelfDestructEvent.getInstance();
            case CONTACT_REGISTERED:
                return parseContactRegistered(content);
            case SELF_DESTRUCT_MODE_ENABLED:
                return parseSelfDestructEnabled(content);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructDisabledEvent.getInstance();
            case DIALOGIST_ACCOUNT_CLOSED:
                return DialogistAccountClosedEvent.getInstance();
            case USER_DECLINED_JOIN_GROUP:
                return parseUserDeclinedJoin(content);
            case REVOKE_MESSAGE:
                // Only this branch uses chatType, passing it to ConversationTitleMapper together
                // with the timestamp.
                return parseRevokeMessage(content, chatType, serverTimestamp);
            case BOT_ADDED_AS_CONTACT:
                return BotAddedAsContactEvent.getInstance();
            case BOT_WELCOME_MESSAGE:
                return BotWelcomeMessageEvent.getInstance();
            case USER_EDIT_GROUP_AVATAR:
                return UserEditGroupAvatarEvent.getInstance();
            case USER_DELETE_GROUP_AVATAR:
                return UserDeleteGroupAvatarEvent.getInstance();
            case USER_DELETE_GROUP_NAME:
                return UserDeleteGroupNameEvent.getInstance();
            case ADD_GROUP_ADMIN:
                return parseAddGroupAdmin(content, serverTimestamp);
            case CANCEL_GROUP_ADMIN:
                return parseCancelGroupAdmin(content, serverTimestamp);
            case MUTE_GROUP:
                return MuteGroupEvent.getInstance();
            case UNMUTE_GROUP:
                return UnmuteGroupEvent.getInstance();
            case MUTE_USER_IN_GROUP:
            case PRONHIBIT_CLOSE:
                // The type is passed down because one codec and one converter serve both values.
                return parseMuteUser(content, type);
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                return EnableAudioChatEvent.getInstance();
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                return DisableAudioChatEvent.getInstance();
            case INVITE_JOIN_GROUP_PERMISSION_CHANGED:
                return parseInviteJoinPermission(content);
            case INVITATION_WAITING_FOR_APPROVAL:
                return InvitationWaitingForApprovalEvent.getInstance();
            case GROUP_OWNER_CHANGED:
                return parseGroupOwnerChanged(content, serverTimestamp);
            case SCREENSHOT_TAKEN_NOTIFICATION_ENABLED:
                return ScreenshotNotificationEnabledEvent.getInstance();
            case SCREENSHOT_TAKEN_NOTIFICATION_DISABLED:
                return ScreenshotNotificationDisabledEvent.getInstance();
            case SCREENSHOT_TAKEN:
                return ScreenshotTakenEvent.getInstance();
            case GROUP_DISBANDED:
                return GroupDisbandedEvent.getInstance();
            case LIKE:
                return parseLike(content, serverTimestamp);
            case BOMB:
                return parseBomb(content, serverTimestamp);
            case CANCEL_BOMB:
                return parseCancelBomb(content, serverTimestamp);
            case AUDIO:
            case Video:
                // CallEvent.create gets the type so that audio and video calls can share one
                // factory.
                return CallEvent.create(type, content);
            default:
                // Covers UNKNOWN and any value that has no case above.
                return UnknownEvent.getInstance();
        }
    }

    /**
     * The admin list decoded by AddGroupAdminCodec is converted with the server timestamp
     * attached.
     */
    private static GroupMessage parseAddGroupAdmin(String content, long serverTimestamp) throws ConfigException {
        return MemberListConverter.convertMemberList(
                AddGroupAdminCodec.parse(content), serverTimestamp);
    }

    /**
     * The "Rsn" decoder is used for BOMB, while CANCEL_BOMB below uses the plain Bbuid decoder.
     */
    private static BombEvent parseBomb(String content, long serverTimestamp) throws ConfigException {
        return UserConverter.convertUser(BbuidRsnCodecKt.decode(content), serverTimestamp);
    }

    private static CancelBombEvent parseCancelBomb(String content, long serverTimestamp) throws ConfigException {
        return SingleIdNameConverter.convertSingleIdName(BbuidCodecKt.decode(content), serverTimestamp);
    }

    private static GroupMessage parseCancelGroupAdmin(String content, long serverTimestamp) throws ConfigException {
        return GroupMemberListConverter.convertGroupMemberList(CancelGroupAdminCodec.parse(content), serverTimestamp);
    }

    private static GroupMessage parseContactRegistered(String content) throws ConfigException {
        return OwnerConverter.convertOwnerFromEntity(ContactRegisteredCodec.parse(content));
    }

    private static GroupMessage parseGroupNameChanged(String content) throws ConfigException {
        return IdListConverter.convertIdList(GroupNameChangedCodec.parse(content));
    }

    /**
     * IdNameConverter takes the timestamp as its first argument, the reverse of the other
     * converters here.
     */
    private static GroupMessage parseGroupOwnerChanged(String content, long serverTimestamp) throws ConfigException {
        return IdNameConverter.convertIdName(serverTimestamp, TuidCodecKt.decode(content));
    }

    private static GroupMessage parseInviteJoinGroup(String content, long serverTimestamp) throws ConfigException {
        return NameListConverter.convertNameList(InviteJoinGroupCodec.parse(content), serverTimestamp);
    }

    /**
     * The only parser helper here without a throws clause, since EnabledCodecKt.decode is called
     * directly on the content.
     */
    private static GroupMessage parseInviteJoinPermission(String content) {
        return SingleIdConverter.convertSingle(EnabledCodecKt.decode(content));
    }

    private static GroupMessage parseJoinGroup(String content, long serverTimestamp) throws ConfigException {
        return MemberIdListConverter.convertMemberIds(JoinGroupCodec.parse(content), serverTimestamp);
    }

    private static GroupMessage parseLike(String content, long serverTimestamp) throws ConfigException {
        return SenderConverter.convertSenderFromEntity(BluidCodecKt.decode(content), serverTimestamp);
    }

    private static GroupMessage parseMemberKicked(String content) throws ConfigException {
        return IdNameMapConverter.convertIdNameMap(MemberKickedCodec.parse(content));
    }

    /**
     * The type goes both to the codec, for reading, and to the converter, so the mute and
     * prohibit-close results can differ.
     */
    private static GroupMessage parseMuteUser(String content, GroupEventType type) throws ConfigException {
        return DisplayNameListConverter.convertDisplayNames(
                GroupMemberListCodec.parse(content, type), type);
    }

    /**
     * Uses QuitGroupCodec.decode, so a payload without "user_list" gives a message with no
     * members.
     */
    private static GroupMessage parseQuitGroup(String content, long serverTimestamp) throws ConfigException {
        return OtherNameListConverter.convertOtherNames(QuitGroupCodec.decode(content), serverTimestamp);
    }

    private static GroupMessage parseRevokeMessage(String content, ChatType chatType, long serverTimestamp) throws ConfigException {
        return ConversationTitleMapper.buildFromRecord(RevokeCodecKt.decode(content), chatType, serverTimestamp);
    }

    /**
     * The duration comes from "sdt" through SelfDestructEnabledCodec.decode.
     */
    private static GroupMessage parseSelfDestructEnabled(String content) throws ConfigException {
        return MessageExtraMapper.fromMessageRecord(SelfDestructEnabledCodec.decode(content));
    }

    private static GroupMessage parseUserDeclinedJoin(String content) throws ConfigException {
        return GroupMemberListMapper.fromMemberRecord(UserDeclinedJoinCodec.decode(content));
    }
}
