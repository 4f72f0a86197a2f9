/*
 * Maps a MemberEvent to the GroupMessage body for its group event type, which GroupEventType.from
 * derives from the event's count. Types that carry data are delegated to converters and mappers
 * that read the event, while types without data use objects obtained through getInstance. Types
 * not listed fall through to UnknownEvent. A ConfigException thrown by a delegate propagates to
 * the caller.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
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
import im.group.event.ScreenshotTakenEvent;
import im.group.event.SelfDestructDisabledEvent;
import im.group.event.UnknownEvent;
import im.group.event.UnmuteGroupEvent;
import im.group.event.UserDeleteGroupAvatarEvent;
import im.group.event.UserDeleteGroupNameEvent;
import im.group.event.UserEditGroupAvatarEvent;
import app.chat.call.mapper.CallEvent;
import app.settings3.ConfigException;

public final class MessageBodyFactory {
	/**
	 * Creates a group message body according to the event type.
	 *
	 * @param event: The member event.
	 * @return the group message body.
	 * @throws ConfigException
	 */
	public static GroupMessage createMessageBody(MemberEvent event) throws ConfigException {
		GroupMessage message;
		// For example, a count that maps to REVOKE_MESSAGE produces a RevokeMessageEvent holding
		// the initiator's id and title.
		GroupEventType eventType = GroupEventType.from(event.getCount());
		switch (eventType) {
			case GENERAL:
				message = SimpleIdConverter.convertSimpleId(event);
				break;
			case INVITE_JOIN_GROUP:
				message = NameListConverter.convertNameListFromEvent(event);
				break;
			case JOIN_GROUP:
				message = MemberIdListConverter.convertMemberIdsFromEvent(event);
				break;
			case QUIT_GROUP:
				message = OtherNameListConverter.convertOtherNamesFromEvent(event);
				break;
			case GROUP_NAME_CHANGED:
				message = IdListConverter.convertIdListFromEvent(event);
				break;
			case MEMBER_KICKED_OUT_OF_GROUP:
				message = IdNameMapConverter.convertIdNameMapFromEvent(event);
				break;
			case CONTACT_REGISTERED:
				message = OwnerConverter.convertOwner(event);
				break;
			// Both this case and plain SCREENSHOT_TAKEN call ScreenshotTakenEvent.getInstance(),
			// so the resulting bodies are of one type.
			case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE:
				message = ScreenshotTakenEvent.getInstance();
				break;
			// Only the duration is carried, narrowed to int by MessageExtraMapper.
			case SELF_DESTRUCT_MODE_ENABLED:
				message = MessageExtraMapper.fromMessage(event);
				break;
			case SELF_DESTRUCT_MODE_DISABLED:
				message = SelfDestructDisabledEvent.getInstance();
				break;
			case DIALOGIST_ACCOUNT_CLOSED:
				message = DialogistAccountClosedEvent.getInstance();
				break;
			// Names fall back to the ones carried in the event for users without a stored profile.
			case USER_DECLINED_JOIN_GROUP:
				message = GroupMemberListMapper.fromMessage(event);
				break;
			// Private chats take the title from ContentStore, while other chats look up a member
			// name keyed by the event's updatedAt value and the initiator's id.
			case REVOKE_MESSAGE:
				message = ConversationTitleMapper.buildFromMessage(event);
				break;
			case USER_EDIT_GROUP_AVATAR:
				message = UserEditGroupAvatarEvent.getInstance();
				break;
			case USER_DELETE_GROUP_AVATAR:
				message = UserDeleteGroupAvatarEvent.getInstance();
				break;
			case USER_DELETE_GROUP_NAME:
				message = UserDeleteGroupNameEvent.getInstance();
				break;
			case ADD_GROUP_ADMIN:
				message = MemberListConverter.convertMemberListFromEvent(event);
				break;
			case CANCEL_GROUP_ADMIN:
				message = GroupMemberListConverter.convertGroupMemberListFromEvent(event);
				break;
			case MUTE_GROUP:
				message = MuteGroupEvent.getInstance();
				break;
			case UNMUTE_GROUP:
				message = UnmuteGroupEvent.getInstance();
				break;
			// These two types share one converter, which receives the type again so it can tell
			// them apart.
			case MUTE_USER_IN_GROUP:
			case PRONHIBIT_CLOSE:
				message = DisplayNameListConverter.convertDisplayNamesFromEvent(event, GroupEventType.from(event.getCount()));
				break;
			case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
				message = EnableAudioChatEvent.getInstance();
				break;
			case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
				message = DisableAudioChatEvent.getInstance();
				break;
			case INVITE_JOIN_GROUP_PERMISSION_CHANGED:
				message = SingleIdConverter.convertSingleFromEvent(event);
				break;
			case INVITATION_WAITING_FOR_APPROVAL:
				message = InvitationWaitingForApprovalEvent.getInstance();
				break;
			case GROUP_OWNER_CHANGED:
				message = IdNameConverter.convertIdNameFromEvent(event);
				break;
			case SCREENSHOT_TAKEN_NOTIFICATION_ENABLED:
				message = ScreenshotNotificationEnabledEvent.getInstance();
				break;
			case SCREENSHOT_TAKEN_NOTIFICATION_DISABLED:
				message = ScreenshotNotificationDisabledEvent.getInstance();
				break;
			case SCREENSHOT_TAKEN:
				message = ScreenshotTakenEvent.getInstance();
				break;
			case GROUP_DISBANDED:
				message = GroupDisbandedEvent.getInstance();
				break;
			case LIKE:
				message = SenderConverter.convertSender(event);
				break;
			case BOMB:
				message = UserConverter.convertUserFromEvent(event);
				break;
			case CANCEL_BOMB:
				message = SingleIdNameConverter.convertSingleIdNameFromEvent(event);
				break;
			// Audio and video calls both go to CallEvent.fromRecord, which receives the whole
			// event.
			case AUDIO:
			case Video:
				message = CallEvent.fromRecord(event);
				break;
			// Any type without a case becomes UnknownEvent rather than an exception.
			default:
				message = UnknownEvent.getInstance();
		}
		return message;
	}

}
