/*
 * Builds a JoinGroupEvent from a list of joined member ids, their names in the group and a
 * JoinSource. Input is either a JoinGroup with an explicit group id or a MemberEvent whose chat id
 * serves as the group. Both methods resolve names in GroupMemberStore and skip empty ones, so the
 * name list can be shorter than the id list.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.JoinGroup;
import app.sync.GroupMemberStore;
import app.util.collect.StringUtils;
import im.group.event.JoinGroupEvent;
import im.group.event.JoinSource;

import java.util.ArrayList;
import java.util.List;

public final class MemberIdListConverter {
    public static JoinGroupEvent convertMemberIds(final JoinGroup joinGroup, final long groupId) {
        final GroupMemberStore kit = getKit();
        final List<Long> inviterList = new ArrayList<>();
        final List<String> sendingNameList = new ArrayList<>();
        // The join source is taken directly from the JoinGroup; the event path derives it from the
        // revision value instead.
        final JoinSource source = joinGroup.getJoinInfo();
        for (final long inviter : joinGroup.getUids()) {
            inviterList.add(inviter);
            final String name = kit.getMemberName(groupId, inviter);
            // The id stays in inviterList even when the name is skipped, so with ids 4 and 6 and
            // no name for 4 the lists are [4, 6] and [name of 6].
            if (!StringUtils.isEmpty(name)) {
                sendingNameList.add(name);
            }
        }
        return new JoinGroupEvent(inviterList, sendingNameList, source);
    }


    public static JoinGroupEvent convertMemberIdsFromEvent(final MemberEvent messageContainer) {
        final List<Long> inviterList = new ArrayList<>();
        final List<String> sendingNameList = new ArrayList<>();
        final GroupMemberStore kit = getKit();
        final long groupId = messageContainer.getChatId();
        // JoinSource.from maps the event's revision to a source before the loop; the targets do
        // not affect it.
        final JoinSource source = JoinSource.from(messageContainer.getRevision());
        for (final MemberEvent.TargetRef target : messageContainer.getTargets()) {
            final long inviter = target.getId();
            inviterList.add(inviter);
            final String name = kit.getMemberName(groupId, inviter);
            if (!StringUtils.isEmpty(name)) {
                sendingNameList.add(name);
            }
        }
        return new JoinGroupEvent(inviterList, sendingNameList, source);
    }

    private static GroupMemberStore getKit() {
        return GroupMemberStore.getInstance();
    }
}
