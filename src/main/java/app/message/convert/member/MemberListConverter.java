/*
 * Builds an AddGroupAdminEvent of admin ids and names resolved in GroupMemberStore. Input is
 * either an AddGroupAdminAction with an explicit group id or a MemberEvent whose chat id serves as
 * the group. The entity path drops empty names, while the event path falls back to the target's
 * own name.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.AddGroupAdminAction;
import app.sync.GroupMemberStore;
import app.util.collect.StringUtils;
import im.group.event.AddGroupAdminEvent;

import java.util.ArrayList;
import java.util.List;

public final class MemberListConverter {
    public static AddGroupAdminEvent convertMemberList(final AddGroupAdminAction addGroupAdminAction,
                                                       final long groupId) {
        final List<Long> ids = new ArrayList<>();
        final List<String> groupAdminNames = new ArrayList<>();
        for (final Long groupAdmin : addGroupAdminAction.getUserIds()) {
            ids.add(groupAdmin);
            final String name = getKit().getMemberName(groupId, groupAdmin);
            // An empty name is skipped but its id is kept, so the two lists can differ in length.
            if (!StringUtils.isEmpty(name)) {
                groupAdminNames.add(name);
            }
        }
        return new AddGroupAdminEvent(ids, groupAdminNames);
    }

    public static AddGroupAdminEvent convertMemberListFromEvent(final MemberEvent messageContainer) {
        final List<Long> ids = new ArrayList<>();
        final List<String> groupAdminNames = new ArrayList<>();
        for (final MemberEvent.TargetRef ref : messageContainer.getTargets()) {
            final long groupAdmin = ref.getId();
            ids.add(groupAdmin);

            // The lookup runs once per target, each time with the event's chat id as the group.
            String name = getKit().getMemberName(messageContainer.getChatId(), groupAdmin);
            // Falling back to the reference name gives each id one name, keeping both lists the
            // same length.
            if (StringUtils.isEmpty(name)) {
                name = ref.getName();
            }
            groupAdminNames.add(name);
        }
        return new AddGroupAdminEvent(ids, groupAdminNames);
    }

    private static GroupMemberStore getKit() {
        return GroupMemberStore.getInstance();
    }
}
