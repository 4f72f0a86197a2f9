/*
 * Builds a JoinGroup from every target id, in target order, together with a JoinSource decoded
 * from the event's revision. An event with no targets gives an empty id list.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.JoinGroup;
import im.group.event.JoinSource;

import java.util.ArrayList;
import java.util.List;

public final class TypedIdsMapper {

    public static JoinGroup toTypedIds(MemberEvent memberEvent) {
        List<Long> addIds = new ArrayList<>();
        JoinSource joinSource = JoinSource.from(memberEvent.getRevision());
        for (MemberEvent.TargetRef ref : memberEvent.getTargets()) {
            addIds.add(ref.getId());
        }

        return new JoinGroup(addIds, joinSource);
    }
}
