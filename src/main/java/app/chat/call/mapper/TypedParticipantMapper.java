/*
 * Pairs the ids of all targets, in order, with a call type that the caller supplies rather than
 * one read from the event. Both are wrapped in a GroupEventWithType.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.GroupEventWithType;
import app.util.Identified;
import im.group.event.GroupEventType;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

public final class TypedParticipantMapper {

    public static GroupEventWithType toTypedParticipants(MemberEvent memberEvent, GroupEventType callType) {
        ImmutableList<Long> participantIds = FluentIterable.from(memberEvent.getTargets())
                .transform(Identified::getId).toList();
        return new GroupEventWithType(participantIds, callType);
    }
}
