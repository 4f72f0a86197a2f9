/*
 * Copies each target's id into a mutable list in target order, keeping duplicates, and passes it
 * to MemberKickedOutOfGroup. An event with no targets gives an empty list.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.MemberKickedOutOfGroup;

import java.util.ArrayList;
import java.util.List;

public final class IdListMapper {

    public static MemberKickedOutOfGroup toIdList(MemberEvent memberEvent) {
        List<Long> idList = new ArrayList<>();

        for (MemberEvent.TargetRef ref : memberEvent.getTargets()) {
            idList.add(ref.getId());
        }

        return new MemberKickedOutOfGroup(idList);
    }
}
