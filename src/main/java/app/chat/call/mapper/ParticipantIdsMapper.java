/*
 * Collects the ids of all the member event's targets into an immutable list, in order, and wraps
 * it in a CancelGroupAdminAction. The class is package-private, so only this package can reach it.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.CancelGroupAdminAction;
import app.util.Identified;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

final class ParticipantIdsMapper {

    public static CancelGroupAdminAction toParticipantIds(MemberEvent memberEvent) {
        ImmutableList<Long> participantIds = FluentIterable.from(memberEvent.getTargets())
                .transform(Identified::getId).toList();
        return new CancelGroupAdminAction(participantIds);
    }
}
