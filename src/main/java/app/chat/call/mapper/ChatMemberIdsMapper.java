/*
 * Collects the id of every target of the member event into an immutable list, in target order, and
 * wraps it in an AddGroupAdminAction. An event with no targets gives an empty list.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.AddGroupAdminAction;
import app.util.Identified;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

public final class ChatMemberIdsMapper {

    public static AddGroupAdminAction toMemberIds(MemberEvent memberEvent) {
        ImmutableList<Long> ids = FluentIterable.from(memberEvent.getTargets())
                .transform(Identified::getId).toList();
        return new AddGroupAdminAction(ids);
    }
}
