/*
 * Turns a group action into the config payload sent for it, choosing the codec by the action's
 * type. encodeEvent switches on getActionType, casts the action to the class that type implies,
 * and passes it either to a private helper that forwards to a per-event codec, or straight to a
 * shared Kt codec or CallEvent.toParams. Every branch returns a Config, and types with no case get
 * a fresh config from createDefaultConfig. The codecs shown here write a "tp" entry, which
 * GroupEventParser.parseEvent later reads to pick its decoder, so a new event type needs a case in
 * both switches.
 */
package app.group.codec;

import app.chat.call.mapper.CallEvent;
import app.group.event.AccountClosedAction;
import app.group.event.AddGroupAdminAction;
import app.group.event.BombAction;
import app.group.event.BombReference;
import app.group.event.CancelGroupAdminAction;
import app.group.event.ContactRegisteredAction;
import app.group.event.DeleteGroupAvatarAction;
import app.group.event.DeleteGroupNameAction;
import app.group.event.DisableMemberAudioAction;
import app.group.event.EditGroupAvatarAction;
import app.group.event.EnableMemberAudioAction;
import app.group.event.GroupAction;
import app.group.event.GroupDisbandedAction;
import app.group.event.GroupEventWithType;
import app.group.event.GroupNameChanged;
import app.group.event.GroupOwnerChanged;
import app.group.event.GroupUidEvent;
import app.group.event.InvitationWaitingForApproval;
import app.group.event.InviteJoinGroup;
import app.group.event.InviteJoinGroupPermissionChanged;
import app.group.event.JoinDeclinedAction;
import app.group.event.JoinGroup;
import app.group.event.MemberKickedOutOfGroup;
import app.group.event.MuteGroup;
import app.group.event.QuitGroupAction;
import app.group.event.RevokeMessage;
import app.group.event.ScreenshotInSelfDestructAction;
import app.group.event.ScreenshotNotifyDisabledAction;
import app.group.event.ScreenshotNotifyEnabledAction;
import app.group.event.ScreenshotTakenAction;
import app.group.event.SelfDestructDisabledAction;
import app.group.event.SelfDestructEnabledAction;
import app.group.event.UnmuteGroupAction;
import app.settings3.Config;
import app.settings3.ConfigLoader;
import app.sync.codec2.AckTypeCodecKt;
import app.sync.codec2.ArgTypeCodecKt;
import app.sync.codec2.BbuidCodecKt;
import app.sync.codec2.BbuidRsnCodecKt;
import app.sync.codec2.BluidCodecKt;
import app.sync.codec2.EnabledCodecKt;
import app.sync.codec2.PlainTypeCodecKt;
import app.sync.codec2.RevokeCodecKt;
import app.sync.codec2.SyncTypeCodecKt;
import app.sync.codec2.TuidCodecKt;
import app.sync.codec2.TypeTagCodecKt;

public final class GroupEventEncoder extends ConfigLoader {

    /**
     * A null event, or a null action type, throws NullPointerException before any case runs. Each
     * cast relies on the action's type matching its class, so a mismatch throws
     * ClassCastException.
     */
    public static Config encodeEvent(GroupAction event) {
        switch (event.getActionType()) {
            case INVITE_JOIN_GROUP:
                return encodeInviteJoinGroup((InviteJoinGroup) event);
            case JOIN_GROUP:
                return encodeJoinGroup((JoinGroup) event);
            case QUIT_GROUP:
                return encodeQuitGroup((QuitGroupAction) event);
            case GROUP_NAME_CHANGED:
                return encodeGroupNameChanged((GroupNameChanged) event);
            case MEMBER_KICKED_OUT_OF_GROUP:
                return encodeMemberKicked((MemberKickedOutOfGroup) event);
            case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE:
                return encodeScreenshotSelfDestruct((ScreenshotInSelfDestructAction) event);
            case CONTACT_REGISTERED:
                return encodeContactRegistered((ContactRegisteredAction) event);
            case SELF_DESTRUCT_MODE_ENABLED:
                return encodeSelfDestructEnabled((SelfDestructEnabledAction) event);
            case SELF_DESTRUCT_MODE_DISABLED:
                return encodeSelfDestructDisabled((SelfDestructDisabledAction) event);
            case DIALOGIST_ACCOUNT_CLOSED:
                return encodeDialogistAccountClosed((AccountClosedAction) event);
            case USER_DECLINED_JOIN_GROUP:
                return encodeUserDeclinedJoin((JoinDeclinedAction) event);
            case REVOKE_MESSAGE:
                return encodeRevokeMessage((RevokeMessage) event);
            case USER_DELETE_GROUP_AVATAR:
                return encodeDeleteGroupAvatar((DeleteGroupAvatarAction) event);
            case USER_EDIT_GROUP_AVATAR:
                return encodeEditGroupAvatar((EditGroupAvatarAction) event);
            case USER_DELETE_GROUP_NAME:
                return encodeDeleteGroupName((DeleteGroupNameAction) event);
            case ADD_GROUP_ADMIN:
                return encodeAddGroupAdmin((AddGroupAdminAction) event);
            case CANCEL_GROUP_ADMIN:
                return encodeCancelGroupAdmin((CancelGroupAdminAction) event);
            case MUTE_GROUP:
                return encodeMuteGroup((MuteGroup) event);
            case UNMUTE_GROUP:
                return encodeUnmuteGroup((UnmuteGroupAction) event);
            // Both types take the same path, so GroupMemberListCodec.toJson must tell them apart
            // from the action itself; the parser likewise passes the type to
            // GroupMemberListCodec.parse.
            case MUTE_USER_IN_GROUP:
            case PRONHIBIT_CLOSE:
                return encodeMuteUser((GroupEventWithType) event);
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                return encodeEnableAudioChat((EnableMemberAudioAction) event);
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                return encodeDisableAudioChat((DisableMemberAudioAction) event);
            case INVITE_JOIN_GROUP_PERMISSION_CHANGED:
                return encodeInviteJoinPermission((InviteJoinGroupPermissionChanged) event);
            case INVITATION_WAITING_FOR_APPROVAL:
                return encodeInvitationWaiting((InvitationWaitingForApproval) event);
            case GROUP_OWNER_CHANGED:
                return encodeGroupOwnerChanged((GroupOwnerChanged) event);
            // From here down, each case except the call types calls a shared Kt codec directly,
            // with no private helper in between.
            case SCREENSHOT_TAKEN_NOTIFICATION_ENABLED:
                return AckTypeCodecKt.encode((ScreenshotNotifyEnabledAction) event);
            case SCREENSHOT_TAKEN_NOTIFICATION_DISABLED:
                return ArgTypeCodecKt.encode((ScreenshotNotifyDisabledAction) event);
            case SCREENSHOT_TAKEN:
                return SyncTypeCodecKt.encode((ScreenshotTakenAction) event);
            case GROUP_DISBANDED:
                return TypeTagCodecKt.encode((GroupDisbandedAction) event);
            // BOMB and CANCEL_BOMB use the encoders whose decode counterparts are called by
            // GroupEventParser.parseBomb and parseCancelBomb.
            case BOMB:
                return BbuidRsnCodecKt.encode((BombAction) event);
            case CANCEL_BOMB:
                return BbuidCodecKt.encode((BombReference) event);
            case LIKE:
                return BluidCodecKt.encode((GroupUidEvent) event);
            // Audio and video calls share one path, and the parser likewise hands both types to
            // CallEvent.create.
            case AUDIO:
            case Video:
                return CallEvent.toParams((CallEvent)event);
            default:
                // Types not listed above still yield a config, not an exception or null.
                return createDefaultConfig();
        }
    }

    /**
     * parseEvent rebuilds MUTE_GROUP as a shared MuteGroupEvent instance, so no field of this
     * payload other than "tp" is read there.
     */
    private static Config encodeMuteGroup(MuteGroup action) {
        return MemberTypeCodec.toJson(action);
    }

    private static Config encodeMuteUser(GroupEventWithType action) {
        return GroupMemberListCodec.toJson(action);
    }

    /**
     * Paired with QuitGroupCodec.decode, which GroupEventParser.parseQuitGroup uses, so the two
     * must agree on the "user_list" layout.
     */
    private static Config encodeQuitGroup(QuitGroupAction action) {
        return QuitGroupCodec.encode(action);
    }

    /**
     * The parser returns a shared ScreenshotSelfDestructEvent for this type, so the type-only
     * payload is enough.
     */
    private static Config encodeScreenshotSelfDestruct(ScreenshotInSelfDestructAction action) {
        return ScreenshotSelfDestructCodec.encode(action);
    }

    private static Config encodeSelfDestructDisabled(SelfDestructDisabledAction action) {
        return SelfDestructDisabledCodec.encode(action);
    }

    /**
     * Paired with SelfDestructEnabledCodec.decode in parseSelfDestructEnabled, and the duration
     * travels under "sdt".
     */
    private static Config encodeSelfDestructEnabled(SelfDestructEnabledAction action) {
        return SelfDestructEnabledCodec.encode(action);
    }

    /**
     * The parser returns a shared UnmuteGroupEvent for this type without reading further fields.
     */
    private static Config encodeUnmuteGroup(UnmuteGroupAction action) {
        return UnmuteGroupCodec.encode(action);
    }

    /**
     * Paired with UserDeclinedJoinCodec.decode in parseUserDeclinedJoin.
     */
    private static Config encodeUserDeclinedJoin(JoinDeclinedAction action) {
        return UserDeclinedJoinCodec.encode(action);
    }

    /**
     * The three avatar and name codecs below write only "tp", and the parser answers each with a
     * shared event instance.
     */
    private static Config encodeDeleteGroupAvatar(DeleteGroupAvatarAction action) {
        return DeleteGroupAvatarCodec.encode(action);
    }

    private static Config encodeDeleteGroupName(DeleteGroupNameAction action) {
        return DeleteGroupNameCodec.encode(action);
    }

    private static Config encodeEditGroupAvatar(EditGroupAvatarAction action) {
        return EditGroupAvatarCodec.encode(action);
    }

    /**
     * The parser decodes this payload with AddGroupAdminCodec.parse and stamps it with the server
     * timestamp.
     */
    private static Config encodeAddGroupAdmin(AddGroupAdminAction action) {
        return AddGroupAdminCodec.toJson(action);
    }

    private static Config encodeCancelGroupAdmin(CancelGroupAdminAction action) {
        return CancelGroupAdminCodec.toJson(action);
    }

    private static Config encodeContactRegistered(ContactRegisteredAction action) {
        return ContactRegisteredCodec.toJson(action);
    }

    /**
     * The parser ignores this payload's fields and returns
     * DialogistAccountClosedEvent.getInstance().
     */
    private static Config encodeDialogistAccountClosed(AccountClosedAction action) {
        return ActionTypeCodec.toJson(action);
    }

    /**
     * The parser maps both audio-chat types to shared instances, so only "tp" matters on its side.
     */
    private static Config encodeDisableAudioChat(DisableMemberAudioAction action) {
        return LeaveTypeCodec.toJson(action);
    }

    private static Config encodeEnableAudioChat(EnableMemberAudioAction action) {
        return DisbandTypeCodec.toJson(action);
    }

    private static Config encodeGroupNameChanged(GroupNameChanged action) {
        return GroupNameChangedCodec.toJson(action);
    }

    /**
     * TuidCodecKt.decode reads this back in parseGroupOwnerChanged.
     */
    private static Config encodeGroupOwnerChanged(GroupOwnerChanged action) {
        return TuidCodecKt.encode(action);
    }

    /**
     * The parser returns a shared InvitationWaitingForApprovalEvent for this type.
     */
    private static Config encodeInvitationWaiting(InvitationWaitingForApproval action) {
        return PlainTypeCodecKt.encode(action);
    }

    private static Config encodeInviteJoinGroup(InviteJoinGroup action) {
        return InviteJoinGroupCodec.toJson(action);
    }

    /**
     * EnabledCodecKt.decode reads this back in parseInviteJoinPermission.
     */
    private static Config encodeInviteJoinPermission(InviteJoinGroupPermissionChanged action) {
        return EnabledCodecKt.encode(action);
    }

    private static Config encodeJoinGroup(JoinGroup action) {
        return JoinGroupCodec.toJson(action);
    }

    private static Config encodeMemberKicked(MemberKickedOutOfGroup action) {
        return MemberKickedCodec.toJson(action);
    }

    /**
     * RevokeCodecKt.decode reads this back in parseRevokeMessage, which also needs the chat type
     * and server timestamp.
     */
    private static Config encodeRevokeMessage(RevokeMessage action) {
        return RevokeCodecKt.encode(action);
    }

}
