/*
 * Collects the id of every target in a member event into a JoinDeclinedAction.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.JoinDeclinedAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserIdListMapper {

    /*
        id集合转换
     */
    public static JoinDeclinedAction toIdList(MemberEvent event) {
        // Order and duplicates follow getTargets, and no targets yields an empty list.
        List<Long> list = new ArrayList<>();
        for (MemberEvent.TargetRef target: event.getTargets()) {
            list.add(target.getId());
        }
        return new JoinDeclinedAction(list);
    }
}
