/*
 * Builds UserDeclinedJoinGroupEvent values that hold parallel lists of ids and names, resolving
 * the names through ContentStore profile lookups.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.JoinDeclinedAction;
import im.group.event.UserDeclinedJoinGroupEvent;
import app.model.item.ItemController;
import app.privacy.ProfileInfo;
import app.sync.ContentStore;

import java.util.ArrayList;
import java.util.List;

// UserDeclinedJoinGroupEvent
public final class GroupMemberListMapper {

	public static UserDeclinedJoinGroupEvent fromMemberRecord(JoinDeclinedAction action) {
		ItemController settings = getSettings();
		List<Long> ids = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (long userId : action.getUserIds()) {
			ids.add(userId);
			ProfileInfo item = settings.getItemOf(userId);
			// A user with an empty profile keeps their id but adds no name, so the two lists can
			// differ in length and stop lining up by index.
			if (!item.isEmpty())
				names.add(item.getDisplayName());
		}
		return new UserDeclinedJoinGroupEvent(ids, names);
	}

	public static UserDeclinedJoinGroupEvent fromMessage(MemberEvent event) {
		List<Long> declinerIds = new ArrayList<>();
		List<String> declinerNames = new ArrayList<>();
		ItemController settings = getSettings();
		for (MemberEvent.TargetRef declinerRef : event.getTargets()) {
			long declinerId = declinerRef.getId();
			declinerIds.add(declinerId);
			ProfileInfo user = settings.getItemOf(declinerId);
			// Here an empty profile falls back to the name carried in the event, so ids and names
			// stay the same length and aligned.
			String nickname = user.isEmpty() ? declinerRef.getName() : user.getDisplayName();
			declinerNames.add(nickname);
		}
		return new UserDeclinedJoinGroupEvent(declinerIds, declinerNames);
	}

	private static ContentStore getSettings() {
		return ContentStore.getInstance();
	}
}
