/*
 * Builds an InviteJoinGroup from the ids of the member event's targets, in order. It filters out
 * any target whose id matches the initiator's entity id, so the inviter is not listed among those
 * invited.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.InviteJoinGroup;
import app.util.Identified;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

public final class RemoteIdsMapper {

    public static InviteJoinGroup toRemoteIds(MemberEvent memberEvent) {
        ImmutableList<Long> joinIds = FluentIterable.from(memberEvent.getTargets())
                .filter(input -> memberEvent.getInitiator().getEntityId() != input.getId())
                .transform(Identified::getId).toList();

        return new InviteJoinGroup(joinIds);
    }

}
