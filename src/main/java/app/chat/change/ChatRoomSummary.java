/*
 * Room id plus a list of ExtendedConversation members, both nullable and exposed through Optional
 * getters.
 */
package app.chat.change;

import app.event2.ExtendedConversation;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class ChatRoomSummary {
    private final Long roomId;
    private final ImmutableList<ExtendedConversation> members;

    public ChatRoomSummary(Long roomId, ImmutableList<ExtendedConversation> members) {
        this.roomId = roomId;
        this.members = members;
    }

    public Optional<Long> getRoomId() {
        return Optional.fromNullable(this.roomId);
    }

    public Optional<ImmutableList<ExtendedConversation>> getMembers() {
        return Optional.fromNullable(this.members);
    }

    /**
     * Same rule as ChatRoomData: true only when the id is non-null and equals -1, so an absent id
     * returns false instead of throwing.
     */
    public boolean isUnlimited() {
        Optional<Long> rid = getRoomId();
        return rid.isPresent() && -1L == rid.get().longValue();
    }
}
