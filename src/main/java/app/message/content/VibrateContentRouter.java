/*
 * Turns a MemberEvent into a VibrationEvent by reading its count as a VibrationType and
 * dispatching on it. The group-owner and user vibrate types are parsed by the two text mappers,
 * the three agree or decline types use getInstance objects, and anything else yields
 * EmptyVibration.
 */
package app.message.content;

import app.chat.event3.MemberEvent;
import app.chat.event.vibrate.EmptyVibration;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.event.vibrate.response.GroupMemberAgreedVibration;
import app.chat.event.vibrate.response.UserAgreedVibration;
import app.chat.event.vibrate.response.UserDeclinedVibration;

/**
 * //GroupOwnerVibrateMembers, GroupMemberAgreedToEnterChatRoom,
 * //UserVibrateUser, UserAgreedToEnterChatRoom, UserDeclinedToEnterChatRoom
 */
public final class VibrateContentRouter {

	public static VibrationEvent createContent(MemberEvent event) {
		VibrationEvent content;
		// For example, a count that maps to USER_VIBRATE_USER yields a UserVibrateMessage whose
		// text comes from the event title.
		VibrationType type = VibrationType.from(event.getCount());
		switch (type) {
			case GROUP_OWNER_VIBRATE_MEMBERS:
				content = TextContentMapper.fromMessage(event);
				break;
			case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
				content = GroupMemberAgreedVibration.getInstance();
				break;
			case USER_VIBRATE_USER:
				content = PlainContentMapper.fromMessage(event);
				break;
			case USER_AGREED_TO_ENTER_CHAT_ROOM:
				content = UserAgreedVibration.getInstance();
				break;
			case USER_DECLINED_TO_ENTER_CHAT_ROOM:
				content = UserDeclinedVibration.getInstance();
				break;
			// Types without a case land here, so a VibrationType constant with no case of its own
			// produces EmptyVibration rather than an error.
			default:
				content = EmptyVibration.getInstance();
		}
		return content;
	}

}
