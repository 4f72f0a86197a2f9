/*
 * Maps a group action type to the formatter that writes its one-line summary. There are four entry
 * points, one per message shape: messageSummary for chat messages, sessionSummary for conversation
 * entries, and eventSummary and notificationSummary for private conversations. Each casts the
 * payload to GroupMessage, switches on its action type and returns the matching helper's string.
 * Unmatched types fall back to the message's own text through CommonFunc.defaultIfEmpty. A new
 * action type must be added to each switch it should appear in, using the helper variant for that
 * message shape.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.CommonFunc;

import app.chat.call.mapper.CallEvent;
import c.h.b.l.chat.Chat;
import app.chat.model.conversation.ConversationMessage;
import app.chat.model.conversation.PrivateConversation;
import im.group.event.GroupMessage;

public final class MessageSummaryFormatter {

    public static String messageSummary(Chat message) {
        // If getContent is not a GroupMessage, the cast throws ClassCastException before any case
        // is tried. A null action type throws NullPointerException at the enum switch.
        switch (((GroupMessage) message.getContent()).getActionType()) {
            case REVOKE_MESSAGE:
                return RevokeSummary.revokeMessage(message);
            case QUIT_GROUP:
                return QuitGroupSummary.quitGroupMessage(message);
            case MUTE_USER_IN_GROUP:
            case PRONHIBIT_CLOSE:
                // The action type is read again and passed on, so MuteMemberText learns which of
                // the two cases matched.
                return MuteMemberText.formatMuteText(message, ((GroupMessage) message.getContent()).getActionType());
            case USER_DELETE_GROUP_AVATAR:
            case USER_EDIT_GROUP_AVATAR:
                return GroupAvatarSummary.groupAvatarMessage(message);
            case JOIN_GROUP:
                return JoinGroupSummary.joinGroupMessage(message);
            case UNMUTE_GROUP:
                return MessageTypeText.formatMessageType(message);
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                return SenderNameText.formatSenderNameAlt(message);
            case INVITE_JOIN_GROUP:
                return InviteJoinSummary.inviteJoinMessage(message);
            case USER_DELETE_GROUP_NAME:
                return StatusTextFormatter.formatStatusHint(message);
            case GROUP_DISBANDED:
                return DirectionalText.getDirectionalText(message);
            case USER_DECLINED_JOIN_GROUP:
                return UserDeclinedJoinSummary.memberDeclinedMessage(message);
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                return SenderNameText.formatSenderName(message);
            case MEMBER_KICKED_OUT_OF_GROUP:
                return MemberKickedSummary.memberKickedMessage(message);
            case GROUP_NAME_CHANGED:
                return StatusTextFormatter.formatStatus(message);
            case ADD_GROUP_ADMIN:
                return MemberListText.formatMemberList(message);
            case CANCEL_GROUP_ADMIN:
                return GroupMemberListText.formatGroupMemberList(message);
            case LIKE:
                return LikeSummary.likeMessage(message);
            case SCREENSHOT_TAKEN_NOTIFICATION_ENABLED:
                // The two screenshot-notification toggles need no sender or direction, so their
                // fixed string resources are returned directly.
                return ContextUtils.getAppContext().getString(R.string.current_conversation_screenshot_enabled);
            case SCREENSHOT_TAKEN_NOTIFICATION_DISABLED:
                return ContextUtils.getAppContext().getString(R.string.current_conversation_screenshot_disabled);
            case SCREENSHOT_TAKEN:
                return ScreenshotSummary.screenshotMessage(message);
            case INVITATION_WAITING_FOR_APPROVAL:
                // The waiting-for-approval case ignores the message and returns the provider's
                // text.
                return PlaceholderTextProvider.getPlaceholderText();
            case SELF_DESTRUCT_MODE_ENABLED:
                return SelfDestructEnabledSummary.selfDestructEnabledMessage(message);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructDisabledSummary.selfDestructDisabledMessage(message);
            case INVITE_JOIN_GROUP_PERMISSION_CHANGED:
                return PermissionChangedSummary.permissionChangedMessage(message);
            case MUTE_GROUP:
                return ReadStatusText.formatReadStatus(message);
            case AUDIO:
            case Video:
                return CallEvent.textForMessage(message);
            case CANCEL_BOMB:
                return CallTextFormatter.formatCallText(message);
            case BOMB:
                return MessageTextFormatter.formatMessageText(message);
            case GROUP_OWNER_CHANGED:
                return QuoteTextFormatter.formatQuote(message);
            default:
                // Every action type not listed above, including any added to the enum later, lands
                // here and shows the message text via CommonFunc.defaultIfEmpty.
                return CommonFunc.defaultIfEmpty(message.getText());
        }
    }

    /**
     * Same mapping as messageSummary, for conversation entries: the payload comes from getOwner,
     * and helpers with a Session suffix are used where a shape-specific one exists. The cases are
     * listed in a different order, which has no effect because switch cases match by value.
     */
    public static String sessionSummary(ConversationMessage message) {

        switch (((GroupMessage) message.getOwner()).getActionType()) {
            case USER_DELETE_GROUP_NAME:
                return StatusTextFormatter.formatStatusHint(message);
            case USER_DELETE_GROUP_AVATAR:
            case USER_EDIT_GROUP_AVATAR:
                return GroupAvatarSummary.groupAvatarSession(message);
            case REVOKE_MESSAGE:
                return RevokeSummary.revokeSession(message);
            case INVITE_JOIN_GROUP:
                return InviteJoinSummary.inviteJoinSession(message);
            case QUIT_GROUP:
                return QuitGroupSummary.quitGroupSession(message);
            case JOIN_GROUP:
                return JoinGroupSummary.joinGroupSession(message);
            case GROUP_DISBANDED:
                return DirectionalText.getDirectionalText(message);
            case GROUP_NAME_CHANGED:
                return StatusTextFormatter.formatStatus(message);
            case MUTE_USER_IN_GROUP:
            case PRONHIBIT_CLOSE:
                return MuteMemberText.formatMuteText(message, ((GroupMessage) message.getOwner()).getActionType());
            case UNMUTE_GROUP:
                return MessageTypeText.formatMessageType(message);
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                return SenderNameText.formatSenderName(message);
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                return SenderNameText.formatSenderNameAlt(message);
            case USER_DECLINED_JOIN_GROUP:
                return UserDeclinedJoinSummary.memberDeclinedSession(message);
            case MEMBER_KICKED_OUT_OF_GROUP:
                return MemberKickedSummary.memberKickedSession(message);
            case ADD_GROUP_ADMIN:
                return MemberListText.formatMemberList(message);
            case CANCEL_GROUP_ADMIN:
                return GroupMemberListText.formatGroupMemberList(message);
            case LIKE:
                return LikeSummary.likeSession(message);
            case SCREENSHOT_TAKEN_NOTIFICATION_ENABLED:
                return ContextUtils.getAppContext().getString(R.string.current_conversation_screenshot_enabled);
            case SCREENSHOT_TAKEN_NOTIFICATION_DISABLED:
                return ContextUtils.getAppContext().getString(R.string.current_conversation_screenshot_disabled);
            case SCREENSHOT_TAKEN:
                return ScreenshotSummary.screenshotSession(message);
            case INVITATION_WAITING_FOR_APPROVAL:
                return PlaceholderTextProvider.getPlaceholderText();
            case SELF_DESTRUCT_MODE_ENABLED:
                return SelfDestructEnabledSummary.selfDestructEnabledSession(message);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructDisabledSummary.selfDestructDisabledSession(message);
            case INVITE_JOIN_GROUP_PERMISSION_CHANGED:
                return PermissionChangedSummary.permissionChangedSession(message);
            case MUTE_GROUP:
                return ReadStatusText.formatReadStatus(message);
            case AUDIO:
            case Video:
                // Calls here use CallEvent.textForDisplay, where messageSummary uses
                // textForMessage.
                return CallEvent.textForDisplay(message);
            case CANCEL_BOMB:
                return CallTextFormatter.formatCallText(message);
            case BOMB:
                return MessageTextFormatter.formatMessageText(message);
            case GROUP_OWNER_CHANGED:
                return QuoteTextFormatter.formatQuote(message);
            default:
                // The fallback passes getContent to defaultIfEmpty, whereas the action type above
                // was read from getOwner.
                return CommonFunc.defaultIfEmpty(message.getContent());
        }
    }

    /**
     * Handles only a few action types, matching on the enum's ordinal numbers rather than its
     * constants. The enum's declaration order must therefore stay fixed for these numbers to keep
     * selecting the same handlers.
     */
    public static String eventSummary(chat.conversation.PrivateConversation message) {

        // Cases are ordinals of the group message type.
        switch (((GroupMessage) message.getContent()).getActionType().ordinal()) {
            case 10:
                return RevokeSummary.revokeMessage(message);
            case 33:
                return ScreenshotSummary.screenshotMessage(message);
            case 7:
                return SelfDestructEnabledSummary.selfDestructEnabledEvent(message);
            case 8:
                return SelfDestructDisabledSummary.selfDestructDisabledEvent(message);
            // Ordinals 28 and 31 both go to GameResultText: 28 formats from the message, while 31
            // returns its default text.
            case 28:
                return GameResultText.formatGameResult(message);
            case 30:
                return PlaceholderText.getPlaceholderText();
            case 31:
                return GameResultText.getDefaultText();
            default:
                // Any other ordinal shows the message text through CommonFunc.defaultIfEmpty.
                return CommonFunc.defaultIfEmpty(message.getText());
        }
    }

    /**
     * Same ordinal routing as eventSummary, for a conversation list item whose latest details are
     * optional. The handlers with a Notification suffix read those details again themselves.
     */
    public static String notificationSummary(PrivateConversation item) {

        // An empty Optional returns the no_message string before anything calls get(), which would
        // otherwise throw NoSuchElementException.
        if (!item.getDetails().isPresent()) {
            return ContextUtils.getAppContext().getString(R.string.no_message);
        }
        // Cases are ordinals of the group message type.
        switch (((GroupMessage) item.getDetails().get().getSender()).getActionType().ordinal()) {
            case 10:
                return RevokeSummary.revokeNotification(item);
            case 33:
                return ScreenshotSummary.screenshotNotification(item);
            case 7:
                return SelfDestructEnabledSummary.selfDestructEnabledNotification(item);
            case 8:
                return SelfDestructDisabledSummary.selfDestructDisabledNotification(item);
            case 28:
                return GameResultText.formatGameResult(item);
            case 30:
                return PlaceholderText.getPlaceholderText();
            case 31:
                return GameResultText.getDefaultText();
            default: {
                return CommonFunc.defaultIfEmpty(item.getDetails().get().getText());
            }
        }

    }
}
